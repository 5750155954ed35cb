/*
 * Shows a centered dialog whose content view, outside-touch setting and width are taken from a
 * Builder. The Builder inflates a layout once, then its helpers look up child views in that layout
 * to set text, backgrounds, watchers and click listeners, each returning the builder for chaining.
 * create passes the builder to one of two constructors, which copy its values into fields, and
 * onCreate applies them to the window. setLayout must run before any helper that looks up views,
 * since those call findViewById on contentView.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util2.DisplayUtils;

/**
 * describe：自定义弹框
 */
public class CustomDialog extends Dialog {

    public int width;//宽度px
    public boolean cancelable;//点击外部是否隐藏
    /**
     * Copies builder values at construction, so later builder setters do not reach this dialog;
     * contentView is the same View object, though, so edits to its children still show.
     */
    public CustomDialog(Builder builder) {
        super(Builder.getContext(builder));
        Builder.getContext(builder);
        Builder.getWidth(builder);
        this.width = Builder.getHeight(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.contentView = Builder.getContentView(builder);
    }


    /**
     * The style is passed to Dialog as its theme resource.
     */
    public CustomDialog(Builder builder, int style) {
        super(Builder.getContext(builder), style);
        Builder.getContext(builder);
        Builder.getWidth(builder);
        this.width = Builder.getHeight(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.contentView = Builder.getContentView(builder);
    }

    public View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached here, not in the constructor, so it must be fully set up by the
        // time Dialog calls onCreate from create() or the first show().
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelable);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centers the dialog, sizes its height to the content and sets its width to the stored
        // pixel value.
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;
        window.setAttributes(lp);
    }

    public static final class Builder {
        public Context context;//上下文
        public int width;//宽度px
        public int height;//高度px
        public boolean cancelable;//点击外部是否隐藏
        public View contentView;//弹窗view
        /**
         * -1 means no theme; create then uses the constructor without a style.
         */
        public int themeResId = -1;//样式

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int style) {
            this.themeResId = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Inflates with a null parent, so the root element's own layout params are not applied;
         * the view helpers below need this view to exist.
         */
        public Builder setLayout(int res) {
            contentView = LayoutInflater.from(context).inflate(res, null);
            return this;
        }

        /**
         * Takes a dimension resource id, not a size, and converts it to whole pixels with
         * getDimensionPixelOffset, which truncates.
         */
        public Builder setWidthRes(int width) {
            this.width = context.getResources().getDimensionPixelOffset(width);
            return this;
        }

        public Builder setWidthDp(int dp) {
            this.width = DisplayUtils.getInstance().dp2pxByDpi(dp, context);
            return this;
        }

        /**
         * The id must name an EditText inside the inflated layout; a missing id yields null and
         * the call throws NullPointerException.
         */
        public Builder addTextWatcher(int res, TextWatcher textWatcher) {
            EditText source = contentView.findViewById(res);
            source.addTextChangedListener(textWatcher);
            return this;
        }

        public Builder setHeightRes(int height) {
            this.height = context.getResources().getDimensionPixelOffset(height);
            return this;
        }

        /**
         * Returns null when the id is not in the layout.
         */
        public TextView getTextView(int res) {
            return contentView.findViewById(res);
        }

        public View findView(int res) {
            return contentView.findViewById(res);
        }

        /**
         * Static readers of the builder's fields, used by both CustomDialog constructors.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static View getContentView(Builder builder) {
            return builder.contentView;
        }

        public Builder setEditText(int res, String content) {
            EditText source = contentView.findViewById(res);
            source.setText(content);
            return this;
        }

        public Builder setEditBackground(int res, GradientDrawable gradientDrawable) {
            EditText source = contentView.findViewById(res);
            source.setBackground(gradientDrawable);
            return this;
        }

        public Builder setSpannableText(int res, SpannableString spannableString) {
            TextView source = contentView.findViewById(res);
            source.setText(spannableString);
            return this;
        }

        public Builder setTextViewText(int res, String content) {
            TextView source = contentView.findViewById(res);
            source.setText(content);
            return this;
        }

        public Builder setClickListener(int res, View.OnClickListener clickListener) {
            contentView.findViewById(res).setOnClickListener(clickListener);
            return this;
        }

        public Builder setBackgroundStub(int res, GradientDrawable gradientDrawable) {
            //不做任何处理
            return this;
        }

        /**
         * Picks the themed constructor only when setTheme was called with a value other than -1.
         */
        public CustomDialog create() {
            if (themeResId != -1) {
                return new CustomDialog(this, themeResId);
            } else {
                return new CustomDialog(this);
            }
        }
    }
}
