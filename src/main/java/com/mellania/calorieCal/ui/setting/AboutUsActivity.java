/*
 * Shows the app's version and a three-row contact list for mail, QQ and WeChat. The kPosition
 * constants fix the row order. The click handler and AboutUsAdapter.getView both switch on them,
 * and the adapter's images array is indexed by the same positions, so all three must stay in one
 * order. Tapping mail hands the system a plain-text send intent. Tapping QQ opens a chat link when
 * the package is installed and otherwise copies the common_qq string to the clipboard. Tapping
 * WeChat always copies its id.
 */
package com.mellania.calorieCal.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.mellania.calorieCal.util.ToastUtils;

public class AboutUsActivity extends BasePushActivity {
    private ListView listview;

    /**
     * Row positions. The click switch, AboutUsAdapter.getView and its images array all depend on
     * this order.
     */
    private static final int kPositionMail = 0;
    private static final int kPositionQQ = 1;
    private static final int kPositionWeChat = 2;

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. The returned info is discarded, because only whether the call throws
     * matters.
     */
    private boolean appInstalledOrNot(String pkName){
        PackageManager pkgManager = getPackageManager();
        try {
            pkgManager.getPackageInfo(pkName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        View btnBack = findViewById(R.id.header_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.header_title);
        textView.setText(R.string.aboutUs);

        // Puts this app's own versionName into the view. If the lookup throws, the stack trace is
        // printed and the text keeps its layout value.
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            TextView versionText = (TextView) findViewById(R.id.about_version);
            versionText.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        listview = (ListView) findViewById(R.id.aboutuslistview);
        AboutUsAdapter aboutUsAdapter = new AboutUsAdapter(this);
        listview.setAdapter(aboutUsAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 0..2 fall to default and do nothing.
                switch (position){
                    case kPositionMail:{
                        // Only the recipient is set; the intent has no subject or body.
                        Intent data=new Intent(Intent.ACTION_SEND);
                        data.setType("text/plain");
                        // EXTRA_EMAIL takes a String array of recipients.
                        data.putExtra(Intent.EXTRA_EMAIL, new String[]{AboutUsActivity.this.getString(R.string.common_email)});
                        AboutUsActivity.this.startActivity(data);
                    }break;
                    case kPositionQQ:{
                        // The package is checked first, so the mqqwpa link is launched only when
                        // that package is installed; otherwise the value goes to the clipboard.
                        String qqPackageName = "com.tencent.mobileqq";
                        boolean installed = appInstalledOrNot(qqPackageName);
                        if (installed) {
                            String url;
                            // %s is replaced by the common_qq string, which becomes the uin
                            // parameter of the link.
                            url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", AboutUsActivity.this.getString(R.string.common_qq));
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            AboutUsActivity.this.startActivity(intent);
                        } else {
                            ClipboardManager clipboardManager = (ClipboardManager) AboutUsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clip label is empty; only the text is used when pasting.
                            ClipData clipData = ClipData.newPlainText("", AboutUsActivity.this.getString(R.string.common_qq));
                            clipboardManager.setPrimaryClip(clipData);

                            ToastUtils.showToast("已复制到剪切板");
                        }



                    }break;
                    case kPositionWeChat:{
                        // WeChat has no install check, so its id is always copied.
                        ClipboardManager clipboardManager = (ClipboardManager) AboutUsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("", AboutUsActivity.this.getString(R.string.common_wechat));
                        clipboardManager.setPrimaryClip(clipData);

                        ToastUtils.showToast("已复制到剪切板");
                    }break;
                    default:break;
                }
            }
        });
    }

    /**
     * Fixed three-row adapter. getItem returns null, so callers must work from position, as the
     * click handler does.
     */
    class AboutUsAdapter extends BaseAdapter
    {
        private Context mContext;

        public AboutUsAdapter(Context context)
        {
            mContext = context;
        }

        /**
         * Indexed by position, in the same order as the kPosition constants.
         */
        int[] images =  new int[]
                {
                        R.mipmap.aboutusmsgbox,
                        R.mipmap.aboutusqqgroup,
                        R.mipmap.aboutuspublicnumber,
                };

        @Override
        public int getCount()
        {
            // Hard-coded to match images.length and the three kPosition constants.
            return 3;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AboutUsViewHolder holder;
            // A view with no holder tag is inflated fresh. Position 2, the last row, gets the
            // layout without a divider; the other rows get the standard one.
            if (convertView == null || convertView.getTag() == null) {
                View rowView = null;
                if (position == this.getCount() - 1){
                    rowView = View.inflate(mContext, R.layout.item_aboutusnodivider,null);
                }else{
                    rowView = View.inflate(mContext, R.layout.item_aboutus,null);
                }

                holder = new AboutUsViewHolder();
                holder.aboutustv = (TextView) rowView.findViewById(R.id.aboutusitemtv);
                holder.aboutusicon = (ImageView) rowView.findViewById(R.id.aboutusitemicon);
                rowView.setTag(holder);
                convertView=rowView;
            } else {
                holder = (AboutUsViewHolder) convertView.getTag();
            }

            // Each row pairs a prefix string with a value string. For example, position 1 shows
            // common_qq_pre, a colon, then common_qq.
            int prefix = 0;
            int value = 0;
            switch (position) {
                case kPositionMail:{
                    prefix = R.string.common_email_pre;
                    value = R.string.common_email;
                }break;
                case kPositionQQ:{
                    prefix = R.string.common_qq_pre;
                    value = R.string.common_qq;
                }break;
                case kPositionWeChat:{
                    prefix = R.string.common_wechat_pre;
                    value = R.string.common_wechat;
                }break;
                default:break;
            }

            holder.aboutustv.setText(String.format("%s:%s", mContext.getString(prefix), mContext.getString(value)));
            holder.aboutusicon.setImageResource(images[position]);

            return convertView;
        }

        /**
         * Stored on the row view with setTag, so reusing a row skips the findViewById calls.
         */
        class AboutUsViewHolder {
            private TextView aboutustv;
            private ImageView aboutusicon;
        }
    }
}
