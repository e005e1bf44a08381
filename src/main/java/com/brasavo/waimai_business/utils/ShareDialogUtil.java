/*
 * Shows a share dialog that lists four targets in a grid and shares a title, text, link and image
 * to the target tapped, through the Umeng social library. The static table shareList is built once
 * from three parallel arrays. The grid adapter and the click handler both read it by position, so
 * grid position i always refers to entry i. A tap checks network connectivity first, then builds a
 * ShareAction whose callback toasts the result.
 */
package com.brasavo.waimai_business.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class ShareDialogUtil {
    /**
     * Holds one grid entry: the icon drawable id, the label shown under it and the Umeng platform
     * a tap shares to.
     */
    static class ShareUiBean {
        private int imageId;
        private String title;
        private SHARE_MEDIA platform;

        public SHARE_MEDIA getPlatform() {
            return platform;
        }

        public void setPlatform(SHARE_MEDIA platform) {
            this.platform = platform;
        }
        public ShareUiBean(int imageId, String title, SHARE_MEDIA platform) {
            super();
            this.imageId = imageId;
            this.title = title;
            this.platform = platform;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Shared static state read by every dialog; entries are appended only in the static block
     * below.
     */
    public static ArrayList<ShareUiBean> shareList = new ArrayList<ShareUiBean>();
    public static int iconId[] = {R.drawable.qq_friend, R.drawable.wei_xin, R.drawable.wei_xin_circle, R.drawable.sina};
    public static String titles[] = {"QQ好友", "微信好友", "微信朋友圈", "新浪"};
    public static SHARE_MEDIA platforms[] = {SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};

    static {
        // The loop runs over the length of iconId, so titles and platforms need at least that many
        // entries, in the same order.
        for (int i = 0; i < iconId.length; i++) {
            shareList.add(new ShareUiBean(iconId[i], titles[i], platforms[i]));
        }
    }

    public static void showShareDialog(final Context context, final String shareTitle, final String shareContent, final String shareUrl, final String imageUrl) {
        // The dialog is shown before its window content is replaced with the share layout, and the
        // grid is then looked up through that window.
        final AlertDialog shareDialog = new AlertDialog.Builder(context).create();
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.pop_share_layout);
        GridView pop_share_gv = (GridView) window.findViewById(R.id.pop_share_gv);
        pop_share_gv.setSelector(new ColorDrawable(0));
        pop_share_gv.setAdapter(new ShareAdapter(context));
        pop_share_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Without a connection nothing is shared, and only a toast asks the user to check
                // the network.
                if (NetUtils.isNetworkConnected(context)) {
                    // Only a successful result dismisses the dialog; after an error or a cancel it
                    // stays open so another target can be tried. position is final so these
                    // callbacks can name the target that was tapped.
                    UMShareListener umShareListener = new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            shareDialog.dismiss();
                            Toast.makeText(context, shareList.get(position).getTitle() + "分享成功", Toast.LENGTH_LONG).show();
                        }
                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable throwable) {
                            Toast.makeText(context, shareList.get(position).getTitle() + "分享失败", Toast.LENGTH_LONG).show();
                        }
                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(context, "你取消了" + shareList.get(position).getTitle() + "分享", Toast.LENGTH_LONG).show();
                        }
                    };
                    // 设置自定义loading
                    Config.dialog = DialogUtil.createLoadingDialog(context, "请稍后");
                    // The cast requires the context passed to showShareDialog to be an Activity.
                    ShareAction sa = new ShareAction((Activity) context).setPlatform(shareList.get(position).getPlatform()).setCallback(umShareListener)
                            .withText(shareContent).withTitle(shareTitle).withTargetUrl(shareUrl);
                    // TextUtils.isEmpty treats null and the empty string alike, so either one
                    // falls back to the bundled app logo as the shared image.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        UMImage image = new UMImage(context, imageUrl); //网络图片
                        sa.withMedia(image);
                    } else {
                        UMImage image = new UMImage(context, R.drawable.app_logo);
                        sa.withMedia(image);
                    }
                    sa.share();
                } else {
                    ToastManager.makeToast(context, "请检查您的网络.....");
                }
            }

        });

    }

    /**
     * Feeds the grid from shareList, one cell per entry, and uses the entry's index as its id.
     */
    static class ShareAdapter extends BaseAdapter {
        private Context context;

        public ShareAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return shareList.size();
        }

        @Override
        public Object getItem(int position) {
            return shareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareViewHolder svh;
            // A new cell is inflated only when no recycled view is offered; the holder stored as
            // its tag saves repeated findViewById calls on reuse.
            if (convertView == null) {
                svh = new ShareViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pop_share_item_layout, null);
                svh.pop_share_item_icon = (ImageView) convertView.findViewById(R.id.pop_share_item_icon);
                svh.pop_share_item_title = (TextView) convertView.findViewById(R.id.pop_share_item_title);
                convertView.setTag(svh);
            } else {
                svh = (ShareViewHolder) convertView.getTag();
            }
            // Icon and title are set on every call, for new and recycled cells alike, so a reused
            // cell never shows a previous entry.
            svh.pop_share_item_icon.setImageDrawable(context.getResources().getDrawable(shareList.get(position).getImageId()));
            svh.pop_share_item_title.setText(shareList.get(position).getTitle());
            return convertView;
        }

        class ShareViewHolder {
            private ImageView pop_share_item_icon;
            private TextView pop_share_item_title;
        }
    }
}
