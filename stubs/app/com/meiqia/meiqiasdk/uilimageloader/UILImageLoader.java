// Stand-in for com.meiqia.meiqiasdk.uilimageloader.UILImageLoader (Meiqia chat SDK, not served here):
// the image loader handed to MQConfig.init. The stand-in chat screen shows no images, so it loads none.
package com.meiqia.meiqiasdk.uilimageloader;

public class UILImageLoader {
    public UILImageLoader() {
    }
}
