/*
 * Part of the API server stand-in: the discovery content (banners, recipe and foodstuff cards)
 * with a few real entries, their cover images (plain solid placeholders drawn here) and the
 * pages the banners link to.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Builds the discovery JSON from the fixed ENTRIES and BANNERS tables, with every link pointing
 * back to HOST. list filters and pages the card entries. cover draws a 160x120 PNG whose hue comes
 * from the low byte of the name's hash. page turns a banner index, clamped to the table's bounds,
 * into a small HTML page.
 */
class Discovery {
    static final String HOST = "http://localhost:" + ApiServer.DEFAULT_PORT;

    // type 1 recipe: name, energy (kcal per serving); type 4 foodstuff: name, introduce
    static final Object[][] ENTRIES = {
            {1, "番茄炒蛋", 186},
            {4, "西兰花", "高纤维低热量，每100克约36千卡"},
            {1, "清蒸鲈鱼", 205},
            {4, "燕麦", "富含膳食纤维，饱腹感强"},
            {1, "凉拌黄瓜", 62},
            {4, "鸡胸肉", "高蛋白低脂肪，每100克约133千卡"},
            {1, "杂粮饭", 230},
            {4, "苹果", "每100克约53千卡，适合加餐"},
            {1, "虾仁豆腐", 168},
            {4, "红薯", "代替部分主食，升糖较慢"},
            {1, "香煎三文鱼", 310},
            {4, "牛奶", "优质蛋白和钙的来源"},
    };

    static final String[] BANNERS = {"健康饮食从记录开始", "每周减重0.5公斤的秘诀"};

    static JsonArray banners() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < BANNERS.length; i++) {
            JsonObject banner = new JsonObject();
            banner.addProperty("accessType", 3);
            banner.addProperty("content", HOST + "/page/" + i);
            banner.addProperty("inApp", true);
            banner.addProperty("coverURL", HOST + "/cover/banner" + i + ".png");
            list.add(banner);
        }
        return list;
    }

    /** filter 1 recipes, 2 foodstuff, anything else both; paged by page (from 0) and count. */
    static JsonArray list(int page, int count, int filter) {
        JsonArray list = new JsonArray();
        int skip = page * count;
        for (int i = 0; i < ENTRIES.length && list.size() < count; i++) {
            int type = (Integer) ENTRIES[i][0];
            if ((filter == 1 && type != 1) || (filter == 2 && type != 4) || skip-- > 0) continue;
            JsonObject item = new JsonObject();
            item.addProperty("name", (String) ENTRIES[i][1]);
            item.addProperty("coverURL", HOST + "/cover/card" + i + ".png");
            if (type == 1) item.addProperty("energy", (Integer) ENTRIES[i][2]);
            else item.addProperty("introduce", (String) ENTRIES[i][2]);
            JsonObject entry = new JsonObject();
            entry.addProperty("type", type);
            entry.add("item", item);
            list.add(entry);
        }
        return list;
    }

    static byte[] cover(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.fillOval(50, 30, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String page(String id) {
        int i = ApiServer.num(java.util.Collections.singletonMap("i", id), "i");
        String title = BANNERS[Math.max(0, Math.min(BANNERS.length - 1, i))];
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>记录每一餐，了解每天摄入与消耗。</p></body></html>";
    }
}
