/*
 * A share-channel picker built through its Builder. create lays out a dialog without a title bar,
 * with a GridView filled by ShareDialogAdapter from the channel list and domainImg, and a cancel
 * view that only closes it. The item listener receives the dialog and the tapped position, which
 * is also the index into the channel list.
 */
package com.calvatra.yiqian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.adapter.ShareDialogAdapter;
import com.calvatra.yiqian.dto.ShareChannelDTO;

import java.util.List;

/**
 * 分享渠道弹窗: a grid of the channels; a tap closes it and hands the channel's index on.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final List<ShareChannelDTO> channels;
        private String domainImg;
        private DialogInterface.OnClickListener itemClick;

        public Builder(Context context, List<ShareChannelDTO> channels) {
            this.context = context;
            this.channels = channels;
        }

        public Builder setDomainImg(String domainImg) {
            this.domainImg = domainImg;
            return this;
        }

        public Builder setItemClick(DialogInterface.OnClickListener itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        public ShareDialog create() {
            final ShareDialog dialog = new ShareDialog(context);
            // The window feature is requested before setContentView, as the framework requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_share);
            GridView grid = (GridView) dialog.findViewById(R.id.dialog_share_grid);
            // domainImg is passed to the adapter as set; it is null when setDomainImg was never
            // called.
            grid.setAdapter(new ShareDialogAdapter(context, channels, domainImg));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before the listener runs, so the listener receives a
                    // closed dialog. position counts from 0, so the first channel gives 0.
                    dialog.dismiss();
                    if (itemClick != null) {
                        itemClick.onClick(dialog, position);
                    }
                }
            });
            dialog.findViewById(R.id.dialog_share_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
