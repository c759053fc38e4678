/*
 * Shows one dialog at a time across the whole app, built in code as a white panel with rounded
 * corners. The dialog is a two-button prompt, an item list or a view supplied by the caller. Every
 * path ends in show(), which first closes the dialog held in the static field, then creates a new
 * Dialog on the Activity found behind the context and stores it in that field. dismissDialog()
 * reads and clears the same field, so it closes only the most recent dialog. Button and item
 * handlers dismiss before calling back, so a callback can open the next dialog. All sizes are
 * given in dp and converted with dp().
 */
package com.haopinjia.base.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 对话框。同一时间只有一个：新弹出的替换旧的，dismissDialog() 关闭当前的。
 * 提示框用 AlertDialogBuilder 设置标题、内容和左右按钮文字（默认 "取消" / "确定"），
 * 点任一按钮先关闭对话框再回调。
 */
public class AlertDialogUtil {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_SUB_TEXT = Color.parseColor("#666666");
    private static final int COLOR_ACTIVE = Color.parseColor("#3F7DF6");
    private static final int COLOR_LINE = Color.parseColor("#E5E5E5");

    /**
     * The dialog currently open, or null. Only show() sets it, after a successful show(), and only
     * dismissDialog() clears it. Because it is static, every caller in the process shares it.
     */
    private static Dialog dialog;

    public interface OnClickListener {
        void onLeftButtonClickListener();

        void onRightButtonClickListener();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the texts for one dialog. Showing does not reset any field, so the same builder can be
     * shown again.
     */
    public static class AlertDialogBuilder {
        private String title;
        private String content;
        private String leftBtnStr = "取消";
        private String rightBtnStr = "确定";

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public AlertDialogBuilder setLeftBtnStr(String leftBtnStr) {
            this.leftBtnStr = leftBtnStr;
            return this;
        }

        public AlertDialogBuilder setRightBtnStr(String rightBtnStr) {
            this.rightBtnStr = rightBtnStr;
            return this;
        }

        /**
         * 标题（可无）、内容和左右两个按钮的提示框
         */
        public void showAlertDialog(Context context, final OnClickListener listener) {
            LinearLayout root = createPanel(context);
            // 20dp in pixels, used on every side of the title and content. For example, 20 ×
            // density 2.75 + 0.5 = 55.5, which is truncated to 55 px.
            int padding = dp(context, 20);
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = createText(context, title, 17, COLOR_TEXT);
                tvTitle.setPadding(padding, padding, padding, 0);
                tvTitle.getPaint().setFakeBoldText(true);
                root.addView(tvTitle);
            }
            // Standing alone, the content uses the darker main color; under a title it uses the
            // lighter secondary color. Its minimum height is 80dp.
            TextView tvContent = createText(context, content, 15, TextUtils.isEmpty(title) ? COLOR_TEXT : COLOR_SUB_TEXT);
            tvContent.setPadding(padding, padding, padding, padding);
            tvContent.setMinHeight(dp(context, 80));
            root.addView(tvContent);
            // A horizontal divider 1 px tall (raw pixels, not dp) sits between the content and the
            // button row.
            root.addView(createLine(context, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            TextView left = createButton(context, leftBtnStr, COLOR_SUB_TEXT);
            TextView right = createButton(context, rightBtnStr, COLOR_ACTIVE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means a callback that opens another dialog
                    // through this class is not closed by this dismiss.
                    dismissDialog();
                    if (listener != null) {
                        listener.onLeftButtonClickListener();
                    }
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    if (listener != null) {
                        listener.onRightButtonClickListener();
                    }
                }
            });
            // Zero width with weight 1 splits the row into two equal halves, each 48dp tall, on
            // either side of the 1 px vertical divider.
            buttons.addView(left, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
            buttons.addView(createLine(context, 1, LinearLayout.LayoutParams.MATCH_PARENT));
            buttons.addView(right, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
            root.addView(buttons);
            show(context, root, Gravity.CENTER);
        }

        /**
         * 选项列表，点选后关闭并回调位置
         */
        public void showMultiAlertDialog(Context context, List<String> items, final OnItemClickListener listener) {
            // Uses this builder's title and content as the header, and closes the dialog on each
            // item click (dismissOnClick is true).
            showItems(context, title, content, items, listener, true);
        }
    }

    /**
     * 选项列表（标题、说明可为 null）。点选只回调位置，由调用方决定何时 dismissDialog()。
     */
    public static void showMultiItemDialog(Context context, String title, String content, List<String> items,
                                           OnItemClickListener listener) {
        showItems(context, title, content, items, listener, false);
    }

    /**
     * 以自定义视图为内容弹出
     */
    public static void showCustomViewDialog(Context context, View contentView) {
        // A view can have only one parent, so it is detached from any earlier container before it
        // becomes the dialog content.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        show(context, contentView, Gravity.CENTER);
    }

    public static void dismissDialog() {
        // The field is cleared before any check, so later calls stop seeing this dialog even when
        // the dismiss below is skipped or fails.
        Dialog current = dialog;
        dialog = null;
        if (current == null || !current.isShowing()) {
            return;
        }
        // No dismiss is attempted when the owning Activity has already been destroyed.
        Activity activity = findActivity(current.getContext());
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        // The window manager can throw IllegalArgumentException when the dialog's window is no
        // longer attached; that case is ignored.
        try {
            current.dismiss();
        } catch (IllegalArgumentException e) {
            // 窗口已不在
        }
    }

    /**
     * Builds the list dialog for both showMultiAlertDialog (dismissOnClick true) and
     * showMultiItemDialog (false). Title, content and items may each be null or empty, and are
     * then left out.
     */
    private static void showItems(Context context, String title, String content, List<String> items,
                                  final OnItemClickListener listener, final boolean dismissOnClick) {
        LinearLayout root = createPanel(context);
        int padding = dp(context, 16);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = createText(context, title, 16, COLOR_TEXT);
            // When content follows, the title drops its bottom padding, because the content's own
            // top padding already separates the two.
            tvTitle.setPadding(padding, padding, padding, TextUtils.isEmpty(content) ? padding : 0);
            root.addView(tvTitle);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView tvContent = createText(context, content, 14, COLOR_SUB_TEXT);
            tvContent.setPadding(padding, padding, padding, padding);
            root.addView(tvContent);
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // A divider goes before an item only when something sits above it, so a list with
                // no title or content has no line at the top. Each item is a 50dp row that reports
                // its zero-based index.
                if (root.getChildCount() > 0) {
                    root.addView(createLine(context, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }
                final int position = i;
                TextView item = createButton(context, items.get(i), COLOR_TEXT);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dismissOnClick) {
                            dismissDialog();
                        }
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 50)));
            }
        }
        show(context, root, Gravity.CENTER);
    }

    /**
     * Every dialog opens here. Closing the old one first keeps at most one dialog from this class
     * open.
     */
    private static void show(Context context, View contentView, int gravity) {
        dismissDialog();
        Activity activity = findActivity(context);
        // For a finishing or destroyed Activity nothing is shown, the field stays null and no
        // callback will fire.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        // Uses the Activity when one is found in the wrapper chain; otherwise uses the given
        // context as it is.
        Dialog newDialog = new Dialog(activity != null ? activity : context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(contentView);
        newDialog.setCanceledOnTouchOutside(true);
        Window window = newDialog.getWindow();
        if (window != null) {
            // The transparent window background lets the rounded corners of the white panel show.
            // The width is 80% of the screen width, so a 1080 px wide screen gives 864 px.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = gravity;
            window.setAttributes(params);
        }
        newDialog.show();
        // The dialog is stored only after show() returns, so a throw from show() leaves the field
        // null.
        dialog = newDialog;
    }

    private static LinearLayout createPanel(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        root.setBackground(background);
        return root;
    }

    private static TextView createText(Context context, String text, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private static TextView createButton(Context context, String text, int color) {
        TextView button = createText(context, text, 16, color);
        button.setClickable(true);
        return button;
    }

    private static View createLine(Context context, int width, int height) {
        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        line.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return line;
    }

    /**
     * Walks the chain of base contexts until it reaches an Activity. Returns null when the chain
     * first ends at a context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example, 5dp
     * at density 1.5 is 7.5 + 0.5 = 8.0, which gives 8 px.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
