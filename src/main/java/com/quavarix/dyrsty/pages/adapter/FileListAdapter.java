/*
 * Binds AttachmentFileBean entries to item_file_list rows that show the file name and a type icon.
 * For file type 2 the icon comes from the MIME type, which is grouped into Word, spreadsheet,
 * image, plain text, presentation and PDF types. Other file types get the shape_layout_icon
 * drawable.
 */
package com.quavarix.dyrsty.pages.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AttachmentFileBean;

public class FileListAdapter extends BaseQuickAdapter<AttachmentFileBean, BaseViewHolder> {
    public FileListAdapter() {
        super(R.layout.item_file_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttachmentFileBean item) {
        ImageView iv_file_icon = helper.getView(R.id.iv_file_icon);
        TextView tv_file_name = helper.getView(R.id.tv_file_name);
        tv_file_name.setText(item.getFile_name());
        // An icon is chosen only for file_type 2; other types show the layout's placeholder icon.
        if (item.getFile_type() == 2) {
            // A switch on a String calls hashCode on it, so a null mime_type throws
            // NullPointerException whenever file_type is 2.
            switch (item.getMime_type()) {
                case "application/msword"://word-doc
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document"://word-docx
                    iv_file_icon.setImageResource(R.mipmap.ic_word);
                    break;
                case "application/vnd.ms-excel"://xls
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"://xlsx
                // application/vnd.ms-office is grouped with the spreadsheet types and gets the
                // same icon.
                case "application/vnd.ms-office":
                    iv_file_icon.setImageResource(R.mipmap.ic_xls);
                    break;
                case "image/gif"://.gif
                case "image/jpeg"://.jpg .jpeg
                case "image/png"://.png
                case "image/pjpeg"://.pjpg|.jpeg
                    iv_file_icon.setImageResource(R.mipmap.ic_png);
                    break;
                case "text/plain"://.txt
                    iv_file_icon.setImageResource(R.mipmap.ic_txt);
                    break;
                case "application/powerpoint":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation"://.pptx
                    iv_file_icon.setImageResource(R.mipmap.ic_ppt);
                    break;
                case "application/pdf":
                    iv_file_icon.setImageResource(R.mipmap.ic_pdf);
                    break;
                // Any MIME type not listed above gets the Word icon, the same icon as the first
                // group.
                default:
                    iv_file_icon.setImageResource(R.mipmap.ic_word);
                    break;
            }
        } else {
            iv_file_icon.setImageResource(R.drawable.shape_layout_icon);
        }
    }
}
