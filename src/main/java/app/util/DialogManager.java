/*
 * Builds and shows the app's modal and bottom-sheet dialogs from one shared object: confirm and
 * cancel, tip, permission, survey, connection-failure and text-entry dialogs through
 * CustomDialog.Builder, plus date, single-list, double-list and two-row choice sheets in a
 * BottomSheetDialog. Buttons and pickers report through the single DialogListener held in
 * listener, and each handler reads that field when it is pressed. A later setListener or show call
 * therefore redirects the callbacks of any dialog still on screen. Built dialogs are kept in
 * fields that later calls replace, reuse or clear, and dismissAll closes whichever of the tip,
 * common, bottom and connect dialogs is showing. Picker rows and typed text are also kept in
 * fields (leftIndex, rightIndex, inputText) and read back when a confirm button is pressed.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.common.view.DateNoYearSelectView;
import com.dorlebex.hitfitpro.common.view.DateSelectView;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;

import app.ui.dialog.CustomDialog;
import app.util2.DisplayUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * All state lives in instance fields of the one shared object, so only one dialog of each kind can
 * be tracked at a time: opening a second one replaces the field that held the first.
 */
public class DialogManager {
    /**
     * Filled on the first getInstance call; it is public, so any code can read or replace the
     * shared object.
     */
    public static DialogManager instance;
    public Dialog tipDialog;
    /**
     * Shared by showCommonDialog, showCommonDialogWithHeight, the three tip dialogs and
     * showEditDialog. Each of them overwrites it, so close buttons and dismissAll reach only the
     * most recently built one.
     */
    public Dialog commonDialog;
    /**
     * Kept between calls: showConnectFailDialog builds a new dialog only while this is null. It is
     * cleared by the dialog's close button, or by dismissAll while the dialog is showing.
     */
    public Dialog connectDialog;
    /**
     * Holds the sheet of whichever picker or select dialog was opened last. Each bottom show
     * method first closes the old sheet if it is showing, then replaces it.
     */
    public BottomSheetDialog bottomDialog;
    /**
     * Set by showSurveyDialog and also returned from it; dismissAll never touches it.
     */
    public CustomDialog surveyDialog;
    /**
     * Replaced on each showLocalPermissionDialog call after the old dialog is dismissed;
     * dismissAll never touches it.
     */
    public Dialog permissionDialog;

    /**
     * Handlers read this when a button is pressed, not when the dialog is built, so callbacks go
     * to whatever listener is set at that moment. Every call site checks it for null first.
     */
    public DialogListener listener;

    //底部选择左边下标
    public int leftIndex;
    //底部选择右边下标
    public int rightIndex;

    //输入框默认内容
    public String inputText = "";

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call, so all callers share its dialogs, listener and picker state.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Shows a non-cancelable dialog with a message and two buttons. btnText1 labels tv_cancel,
     * which gets the theme-colored background and calls onCancel; btnText2 labels tv_remind, which
     * calls onConfirm. Both buttons then dismiss the dialog, and that fires the dismiss listener
     * attached below, so the listener sees onConfirm or onCancel followed by dismiss.
     */
    public void showLocalPermissionDialog(final Context context, String message, String btnText1, String btnText2) {
        // The field is about to be overwritten, so the old dialog is closed first to keep only one
        // on screen. Its own dismiss listener still runs and calls dismiss on whatever listener is
        // current.
        if (null != permissionDialog) {
            permissionDialog.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height4);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_local_permission_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, message);
        builder.setTextViewText(R.id.tv_remind, btnText2);
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(0,
                DisplayUtils.dp2px(22.0F, context), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_color)));
        builder.setTextViewText(R.id.tv_cancel, btnText1);

        builder.setClickListener(R.id.tv_remind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                if (permissionDialog != null)
                    permissionDialog.dismiss();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                if (permissionDialog != null)
                    permissionDialog.dismiss();
            }
        });

        permissionDialog = builder.create();
        // Attached after create() so it covers every close path, including both button handlers
        // above, and reports dismiss once for each close.
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        if (null != permissionDialog && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * Shows the non-cancelable survey prompt and returns it. tv_ok calls onConfirm and then closes
     * the prompt. tv_later only closes it, with no callback, and no dismiss listener is attached.
     */
    public CustomDialog showSurveyDialog(final Context context, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height4);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog_survey);
        builder.setTextViewText(R.id.tv_tipMessageMain, message);
        builder.setBackgroundStub(R.id.tv_ok, ShapeFactory.createShape(0,
                DisplayUtils.dp2px(22.0F, context), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_color)));
        builder.setTextViewText(R.id.tv_ok, context.getResources().getString(R.string.notice_survey_title));

        builder.setClickListener(R.id.tv_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();

                if (null != surveyDialog)
                    surveyDialog.dismiss();
            }
        });
        builder.setClickListener(R.id.tv_later, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != surveyDialog)
                    surveyDialog.dismiss();
            }
        });

        surveyDialog = builder.create();
        // Any exception thrown by show() is printed and swallowed. The dialog is still stored and
        // returned, whether or not it appeared.
        try {
            surveyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return surveyDialog;
    }

    /**
     * Shows the two-button confirm dialog and stores it in commonDialog. bt1text labels tv_cancel
     * and bt2text labels tv_action. iv_close only dismisses commonDialog, while cancel closes
     * every managed dialog.
     */
    public void showCommonDialog(final Context context, String message, String bt1text, String bt2text) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, message);
        builder.setTextViewText(R.id.tv_action, bt2text);
        // Colors are looked up through SkinCompatResources when the dialog is built and passed on
        // as plain ints, so a later skin change does not recolor a dialog that is already open.
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, context),
                DisplayUtils.dp2px(22.0F, context), 0,
                SkinCompatResources.getColor(context, R.color.theme_text_color5),
                SkinCompatResources.getColor(context, R.color.common_text_color_white)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0,
                DisplayUtils.dp2px(22.0F, context), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_color)));
        builder.setTextViewText(R.id.tv_cancel, bt1text);

        // There is no dismiss here: onConfirm fires and the dialog stays up until the listener,
        // dismissAll or iv_close closes it.
        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();

                // dismissAll also closes any tip, bottom or connect dialog that is showing, not
                // only this one, and nulls commonDialog. The dismiss listener below still fires,
                // so onCancel is followed by dismiss.
                dismissAll();
            }
        });

        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });

        commonDialog = builder.create();
        // Runs on every close path, including iv_close and dismissAll, because it is attached to
        // the dialog itself rather than to a button.
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.dismiss();
            }
        });
        if (null != commonDialog && !commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    /**
     * Uses the same layout and button roles as showCommonDialog, with these differences. The
     * height argument, a dimension resource id, goes to the builder's width setter. No button
     * backgrounds are set and no dismiss listener is attached. Both buttons call dismissAll after
     * their callback.
     */
    public void showCommonDialogWithHeight(final Context context, String message, String bt1text, String bt2text, int height) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, message);
        builder.setTextViewText(R.id.tv_action, bt2text);
        builder.setTextViewText(R.id.tv_cancel, bt1text);

        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();

                dismissAll();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();

                dismissAll();
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });

        // Shown on every call with no isShowing check; the earlier commonDialog reference is
        // simply replaced.
        commonDialog = builder.create();
        commonDialog.show();
    }

    /**
     * Single-button tip whose message keeps the spans of the SpannableString; widthRes is a
     * dimension resource id. The button calls onConfirm and then dismisses commonDialog.
     */
    public void showTipDialogWithSpannable(final Context context, int widthRes, SpannableString message, String bt1text) {
        // Clears the shared listener so callbacks meant for an earlier dialog do not fire here. A
        // caller that wants onConfirm must call setListener after this method returns, because a
        // listener set before the call is wiped here.
        setListener(null);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(widthRes);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog_tip);
        builder.setSpannableText(R.id.tv_tipMessageMain, message);
        builder.setTextViewText(R.id.tv_cancel, bt1text);

        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();

                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });

        // Closes only this dialog, with no listener callback, because no dismiss listener is
        // attached.
        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });

        commonDialog = builder.create();
        commonDialog.show();
    }

    /**
     * Single-button tip with the fixed dialog_action label. Unlike the other tips, its button
     * dismisses commonDialog before calling onConfirm.
     */
    public void showTipDialogWithAction(final Context context, String message) {
        // Same reset as in showTipDialogWithSpannable: set the listener only after this call.
        setListener(null);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog_tip);
        builder.setTextViewText(R.id.tv_tipMessageMain, message);
        builder.setTextViewText(R.id.tv_cancel, context.getResources().getString(R.string.dialog_action));

        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when onConfirm runs. If the
                // listener then opens another dialog stored in commonDialog, this handler does not
                // close that new dialog.
                if (commonDialog != null)
                    commonDialog.dismiss();

                if (listener != null)
                    listener.onConfirm();
            }
        });

        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });

        commonDialog = builder.create();
        // Exceptions from show() are printed and swallowed; commonDialog still refers to the new
        // dialog.
        try {
            commonDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button tip whose button is labeled with the cancel text. Pressing it reports
     * onConfirm and then dismisses commonDialog.
     */
    public void showTipDialogWithCancel(final Context context, String message, String cancel) {
        // Listener reset as in the other tip dialogs, so set the listener after this call.
        setListener(null);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog_tip);
        builder.setTextViewText(R.id.tv_tipMessageMain, message);
        builder.setTextViewText(R.id.tv_cancel, cancel);

        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();

                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });

        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });

        commonDialog = builder.create();
        commonDialog.show();
    }

    /**
     * Closes the tip, common, bottom and connect dialogs, each only if it is showing. A dialog
     * that exists but is hidden keeps its reference, and permissionDialog and surveyDialog are
     * left alone. Exceptions from dismiss() are ignored so the field is still cleared. Dismissing
     * commonDialog still runs its dismiss listener if one was attached.
     */
    public void dismissAll() {
        if (null != tipDialog && tipDialog.isShowing()) {
            try {
                tipDialog.dismiss();
            } catch (Exception ignore)
            {}

            tipDialog = null;
        }
        if (null != commonDialog && commonDialog.isShowing()) {
            try {
                commonDialog.dismiss();
            } catch (Exception ignore)
            {}

            commonDialog = null;
        }
        if (null != bottomDialog && bottomDialog.isShowing()) {
            try {
                bottomDialog.dismiss();
            } catch (Exception ignore)
            {}

            bottomDialog = null;
        }
        if (null != connectDialog && connectDialog.isShowing()) {
            try {
                connectDialog.dismiss();
            } catch (Exception ignore)
            {}

            connectDialog = null;
        }
    }

    /**
     * Replaces the single listener used by every dialog of this object, including dialogs already
     * on screen; null turns all callbacks off.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the connection-failure dialog only when connectDialog is null. When one already
     * exists, the new title, message, button texts and width are ignored, and the existing dialog
     * is shown again if hidden. widthRes is passed to setWidthDp. Each button reads the isSelect()
     * state of view_select when pressed and sends it to a different callback: tv_action to
     * onSelectionChanged, tv_cancel to onConnectCancelled, iv_close to onSelectionConfirmed.
     */
    public void showConnectFailDialog(final Context context, String title, String message, String bt1text, String bt2text, int widthRes) {

        if (null == connectDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);

            builder.setTheme(R.style.Dialog);
            builder.setWidthDp(widthRes);
            builder.setHeightRes(R.dimen.common_dialog_width);
            builder.setCancelable(false);
            builder.setLayout(R.layout.common_dialog_connect_fail);
            builder.setTextViewText(R.id.tv_tipMessageMain, title);
            builder.setTextViewText(R.id.tv_tipMessageMain2, message);
            builder.setTextViewText(R.id.tv_action, bt2text);
            builder.setTextViewText(R.id.tv_cancel, bt1text);

            builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The callback is skipped when no listener is set or the layout has no
                    // view_select, but dismissAll below still runs.
                    if (null != listener && null != connectDialog) {
                        CustomSelectView view = connectDialog.findViewById(R.id.view_select);
                        if (null != view) {
                            listener.onSelectionChanged(view.isSelect());
                        }
                    }

                    // The dialog is showing, so dismissAll nulls connectDialog here and the next
                    // call builds a fresh dialog with the new texts.
                    dismissAll();
                }
            });
            builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null != listener && null != connectDialog) {
                        CustomSelectView view = connectDialog.findViewById(R.id.view_select);
                        if (null != view) {
                            listener.onConnectCancelled(view.isSelect());
                        }
                    }

                    dismissAll();
                }
            });

            builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener && null != connectDialog) {
                        CustomSelectView view = connectDialog.findViewById(R.id.view_select);
                        if (null != view) {
                            listener.onSelectionConfirmed(view.isSelect());
                        }
                    }

                    // Unlike the two buttons, this closes only the connect dialog. The field is
                    // cleared directly so the next call rebuilds it.
                    if (null != connectDialog) {
                        connectDialog.dismiss();
                        connectDialog = null;
                    }
                }
            });

            connectDialog = builder.create();
        }

        if (null != connectDialog && !connectDialog.isShowing()) {
            connectDialog.show();
        }
    }

    /**
     * 显示底部日期弹窗
     */
    public void showBottomDateDialog(Context context, int year, int month, int day, int startYear, int endYear, boolean isShowOK) {
        // startYear and endYear bound the year range and year, month and day set the starting
        // date. Any sheet still showing is closed first because bottomDialog is about to point at
        // the new one. Closing by a tap outside calls no listener method, since no dismiss
        // listener is attached.
        if (null != bottomDialog && bottomDialog.isShowing())
            bottomDialog.dismiss();

        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.dialog_bottom_date);
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(true);
        DateSelectView dsv = bottomDialog.findViewById(R.id.date_select_view);
        TextView tvAction = bottomDialog.findViewById(R.id.tv_action);
        dsv.setYearRange(startYear, endYear);
        dsv.setDate(year, month, day);
        // The lambda captures dsv, so the date is read when the button is pressed, not when the
        // sheet opens.
        tvAction.setOnClickListener(v -> onDateSelectConfirm(dsv, v));
        TextView tvCancel = bottomDialog.findViewById(R.id.tv_cancel);
        // A true isShowOK hides tv_action, leaving only tv_cancel and outside taps to close the
        // sheet; false shows it.
        if (isShowOK)
            tvAction.setVisibility(View.GONE);
        else
            tvAction.setVisibility(View.VISIBLE);

        tvCancel.setOnClickListener(v -> onBottomCancel(v));
        bottomDialog.show();
    }

    /**
     * 不带年份的日期选择弹窗
     */
    public void showBottomDateNoYearDialog(Context context, int year, int month, int day, int startYear, int endYear) {
        // Follows the same flow as showBottomDateDialog, but with the dialog_bottom_date2 layout
        // and a DateNoYearSelectView. It still takes a year range and a year, and confirm reports
        // the view's current year, month and day. The action button is always visible here.
        if (null != bottomDialog && bottomDialog.isShowing())
            bottomDialog.dismiss();

        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.dialog_bottom_date2);
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(true);
        DateNoYearSelectView dsv = bottomDialog.findViewById(R.id.date_select_view);
        TextView tvAction = bottomDialog.findViewById(R.id.tv_action);
        dsv.setYearRange(startYear, endYear);
        dsv.setDate(year, month, day);
        tvAction.setOnClickListener(v -> onDateNoYearConfirm(dsv, v));
        TextView tvCancel = bottomDialog.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> onDateNoYearCancel(v));
        bottomDialog.show();
    }

    /**
     * Reports the picked date before closing, so the listener runs while the sheet is still open;
     * dismissAll then closes every managed dialog.
     */
    private void onDateNoYearConfirm(DateNoYearSelectView dsv, View v) {
        if (listener != null) {
            listener.onDateConfirmed(dsv.getCurYear(), dsv.getCurMonth(), dsv.getCurDay());
        }
        dismissAll();
    }

    /**
     * Closes the sheet with no listener callback.
     */
    private void onDateNoYearCancel(View v) {
        dismissAll();
    }

    /**
     * 双排选择器弹窗
     */
    public void showBottomDoublePickerDialog(Context context, List<String> leftValues, List<String> rightValues, int leftStart, int rightStart) {
        // Two-column picker: leftValues and rightValues fill the columns, and leftStart and
        // rightStart choose their starting rows. tv_action reports the stored pair through
        // onPairConfirmed but leaves the sheet open. tv_proceed closes it through dismissAll with
        // no callback.
        if (null != bottomDialog && bottomDialog.isShowing())
            bottomDialog.dismiss();

        // The indices are seeded before any picker moves. Confirming without scrolling reports the
        // initial pair, for example (2, 5) when called with leftStart 2 and rightStart 5.
        leftIndex = leftStart;
        rightIndex = rightStart;
        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.dialog_bottom_double2);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        NumberPickerView pickerViewLeft = bottomDialog.findViewById(R.id.picker_view_left);
        NumberPickerView pickerViewRight = bottomDialog.findViewById(R.id.picker_view_right);
        TextView tvProceed = bottomDialog.findViewById(R.id.tv_proceed);
        TextView tvAction = bottomDialog.findViewById(R.id.tv_action);

        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPairConfirmed(leftIndex, rightIndex);
                }
            }
        });

        //配置 pickerViewLeft
        int leftCount = leftValues.size();
        // toArray fills the presized array in list order, and the picker's values run from 0 to
        // count-1, so a picker value is a list index. An empty list gives a max of -1.
        String[] leftDisplayed = new String[leftCount];
        leftDisplayed = leftValues.toArray(leftDisplayed);

        pickerViewLeft.setDisplayedValues(leftDisplayed);
        pickerViewLeft.setMinValue(0);
        pickerViewLeft.setMaxValue(leftCount - 1);
        pickerViewLeft.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                // rightIndex is read from the field, so the report pairs the new left row with the
                // latest right row, e.g. (3, 5) after moving left to 3 while right is still at 5.
                leftIndex = newVal;
                if (listener != null) {
                    listener.onPickerValueChanged(newVal, rightIndex);
                }
            }
        });
        // The starting value is applied after the change listener is attached. It must lie within
        // 0..size-1 of leftValues.
        pickerViewLeft.setValue(leftStart);

        //配置 pickerViewRight
        int rightCount = rightValues.size();
        String[] rightDisplayed = new String[rightCount];
        rightDisplayed = rightValues.toArray(rightDisplayed);

        pickerViewRight.setDisplayedValues(rightDisplayed);
        pickerViewRight.setMinValue(0);
        pickerViewRight.setMaxValue(rightCount - 1);
        pickerViewRight.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                rightIndex = newVal;
                if (listener != null) {
                    // Mirrors the left column: the left row comes from the leftIndex field.
                    listener.onPickerValueChanged(leftIndex,newVal);
                }
            }
        });
        // Must lie within 0..size-1 of rightValues.
        pickerViewRight.setValue(rightStart);

        bottomDialog.show();
    }

    /**
     * 带全天按钮的双排选择器弹窗
     */
    public void showBottomDoubleAllDayDialog(Context context, List<String> leftValues, List<String> rightValues, int leftStart, int rightStart) {
        // Same as showBottomDoublePickerDialog, using the dialog_bottom_double3 layout. tv_all_day
        // reports onSelectionChanged(true) and leaves the sheet open, so the listener tells it
        // apart from a confirmed pair only by which callback arrives.
        if (null != bottomDialog && bottomDialog.isShowing())
            bottomDialog.dismiss();

        leftIndex = leftStart;
        rightIndex = rightStart;
        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.dialog_bottom_double3);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        NumberPickerView pickerViewLeft = bottomDialog.findViewById(R.id.picker_view_left);
        NumberPickerView pickerViewRight = bottomDialog.findViewById(R.id.picker_view_right);
        TextView tvAllDay = bottomDialog.findViewById(R.id.tv_all_day);
        TextView tvProceed = bottomDialog.findViewById(R.id.tv_proceed);
        TextView tvAction = bottomDialog.findViewById(R.id.tv_action);
        // The background is built from the active skin's theme color at the time the sheet opens.
        tvAllDay.setBackground(ShapeFactory.createShape(0,
                DisplayUtils.dp2px(16.0F, context), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_color)));

        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });
        tvAllDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectionChanged(true);
                }
            }
        });
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPairConfirmed(leftIndex, rightIndex);
                }
            }
        });

        //配置 pickerViewLeft
        int leftCount = leftValues.size();
        String[] leftDisplayed = new String[leftCount];
        leftDisplayed = leftValues.toArray(leftDisplayed);

        pickerViewLeft.setDisplayedValues(leftDisplayed);
        pickerViewLeft.setMinValue(0);
        pickerViewLeft.setMaxValue(leftCount - 1);
        pickerViewLeft.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                leftIndex = newVal;
                if (listener != null) {
                    listener.onPickerValueChanged(newVal, rightIndex);
                }
            }
        });
        pickerViewLeft.setValue(leftStart);

        //配置 pickerViewRight
        int rightCount = rightValues.size();
        String[] rightDisplayed = new String[rightCount];
        rightDisplayed = rightValues.toArray(rightDisplayed);

        pickerViewRight.setDisplayedValues(rightDisplayed);
        pickerViewRight.setMinValue(0);
        pickerViewRight.setMaxValue(rightCount - 1);
        pickerViewRight.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                rightIndex = newVal;
                if (listener != null) {
                    listener.onPickerValueChanged(leftIndex, newVal);
                }
            }
        });
        pickerViewRight.setValue(rightStart);

        bottomDialog.show();
    }

    /**
     * 上下两项选择弹窗
     */
    public void showBottomSelectDialog(Context context, String value1, String value2, boolean canClick1, boolean colorChange) {
        // Two-row choice sheet. When colorChange is true, canClick1 decides which row starts
        // selected and black: true selects tv_top, false selects tv_bottom, and the other row gets
        // theme_text_color2. When colorChange is false, neither selected state nor color is set
        // here.
        if (null != bottomDialog && bottomDialog.isShowing())
            bottomDialog.dismiss();

        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.dialog_bottom_select);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        TextView tvAction = bottomDialog.findViewById(R.id.tv_action);
        TextView tvTop = bottomDialog.findViewById(R.id.tv_top);
        TextView tvBottom = bottomDialog.findViewById(R.id.tv_bottom);

        tvTop.setText(value1);
        tvBottom.setText(value2);

        if (colorChange) {
            if (canClick1) {
                tvTop.setSelected(true);
                tvBottom.setSelected(false);
            } else {
                tvTop.setSelected(false);
                tvBottom.setSelected(true);
            }

            tvTop.setTextColor(canClick1 ? SkinCompatResources.getColor(context, R.color.color_black) :
                    SkinCompatResources.getColor(context, R.color.theme_text_color2));
            tvBottom.setTextColor(!canClick1 ? SkinCompatResources.getColor(context, R.color.color_black) :
                    SkinCompatResources.getColor(context, R.color.theme_text_color2));
        }

        // The row taps below only notify the listener and never change selected states, so this
        // reports the state set when the sheet opened: with colorChange and canClick1 both true,
        // it reports true.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelectionConfirmed(tvTop.isSelected());
            }
        });
        tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelectionChanged(true);
            }
        });
        tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelectionChanged(false);
            }
        });

        bottomDialog.show();
    }

    /**
     * 一个选择器弹窗
     */
    public void showBottomSingleDialog(Context context, List<String> values, int index) {
        // Single-column picker over values, starting at row index. Row changes go to
        // onSingleValueChanged and are not stored here, so the listener must keep the last row
        // itself. tv_action and tv_cancel only call onConfirm and onCancel and leave the sheet
        // open.
        if (null != bottomDialog && bottomDialog.isShowing())
            bottomDialog.dismiss();

        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.dialog_bottom_single);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        NumberPickerView pickerView = bottomDialog.findViewById(R.id.picker_view);
        TextView tvAction = bottomDialog.findViewById(R.id.tv_action);
        TextView tvCancel = bottomDialog.findViewById(R.id.tv_cancel);

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        int count = values.size();
        String[] displayed = new String[count];
        displayed = values.toArray(displayed);

        pickerView.setDisplayedValues(displayed);
        pickerView.setMinValue(0);
        pickerView.setMaxValue(count - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onSingleValueChanged(newVal);
                }
            }
        });
        pickerView.setValue(index);

        bottomDialog.show();
    }

    /**
     * 一个选择器弹窗，无cancel事件
     */
    public void showBottomSingleDialogNoCancel(Context context, List<String> values, int index) {
        // Same as showBottomSingleDialog, but the dialog_bottom_single2 layout has no cancel
        // button. Closing with the back key or a tap outside calls no listener method.
        if (null != bottomDialog && bottomDialog.isShowing())
            bottomDialog.dismiss();

        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.dialog_bottom_single2);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        NumberPickerView pickerView = bottomDialog.findViewById(R.id.picker_view);
        TextView tvAction = bottomDialog.findViewById(R.id.tv_action);

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        int count = values.size();
        String[] displayed = new String[count];
        displayed = values.toArray(displayed);

        pickerView.setDisplayedValues(displayed);
        pickerView.setMinValue(0);
        pickerView.setMaxValue(count - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onSingleValueChanged(newVal);
                }
            }
        });
        pickerView.setValue(index);

        bottomDialog.show();
    }

    /**
     * 一个选择器+unit弹窗
     */
    public void showBottomSingleUnitDialog(Context context, List<String> values, int index, String unit) {
        // Single picker whose unit text is put in tv_unit. tv_proceed reports onCancel and
        // tv_action reports onConfirm; neither closes the sheet. Row changes go to
        // onSingleValueChanged.
        if (null != bottomDialog && bottomDialog.isShowing())
            bottomDialog.dismiss();

        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.dialog_bottom_single_unit);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        NumberPickerView pickerView = bottomDialog.findViewById(R.id.picker_view);
        TextView tvUnit = bottomDialog.findViewById(R.id.tv_unit);
        TextView tvProceed = bottomDialog.findViewById(R.id.tv_proceed);
        TextView tvAction = bottomDialog.findViewById(R.id.tv_action);
        tvUnit.setText(unit);

        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        int count = values.size();
        String[] displayed = new String[count];
        displayed = values.toArray(displayed);

        pickerView.setDisplayedValues(displayed);
        pickerView.setMinValue(0);
        pickerView.setMaxValue(count - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onSingleValueChanged(newVal);
                }
            }
        });
        pickerView.setValue(index);

        bottomDialog.show();
    }

    /**
     * Reports the DateSelectView's current date, then closes every managed dialog through
     * dismissAll.
     */
    private void onDateSelectConfirm(DateSelectView dsv, View v) {
        if (listener != null) {
            listener.onDateConfirmed(dsv.getCurYear(), dsv.getCurMonth(), dsv.getCurDay());
        }
        dismissAll();
    }

    /**
     * Cancel handler of the date sheet: it closes the sheet with no callback.
     */
    private void onBottomCancel(View v) {
        dismissAll();
    }

    /**
     * 输入弹窗
     */
    public void showEditDialog(final Context context, String text) {
        // Seeding inputText with the starting text means confirming without typing returns that
        // text, e.g. "abc" when called with "abc". The confirm button leaves the dialog open;
        // cancel calls onCancel and then dismissAll.
        inputText = text;
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog_edit);
        builder.setEditText(R.id.et_tipMessageMain, text);
        builder.setTextViewText(R.id.tv_action, context.getResources().getString(R.string.common_confirm));
        builder.setEditBackground(R.id.et_tipMessageMain, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, context),
                DisplayUtils.dp2px(6.0F, context), 0,
                SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
        builder.setTextViewText(R.id.tv_cancel, context.getResources().getString(R.string.dialog_cancel));

        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onEditConfirmed(inputText);
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();

                dismissAll();
            }
        });
        // Only afterTextChanged does any work. It copies the whole current text after each edit,
        // so inputText tracks the field, including an empty string after it is cleared.
        builder.addTextWatcher(R.id.et_tipMessageMain, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputText = s.toString();
            }
        });

        // Stored in commonDialog, so the dismissAll from the cancel button closes it.
        commonDialog = builder.create();
        commonDialog.show();
    }

    /**
     * Callbacks for all dialogs of this manager. Each dialog calls only the methods for its own
     * buttons, and every call is skipped while no listener is set; a listener overrides only those.
     */
    public interface DialogListener {
        /**
         * Called by the main button of most dialogs; whether the dialog then closes differs from
         * dialog to dialog.
         */
        default void onConfirm() {
        }

        default void onCancel() {
        }

        /**
         * Receives the view_select state when the connect dialog's cancel button is pressed.
         */
        default void onConnectCancelled(boolean blueToothChecked) {
        }

        /**
         * Called only from the dismiss listeners of the permission dialog and showCommonDialog, so
         * it fires on every close path of those two.
         */
        default void dismiss() {
        }

        default void onEditConfirmed(String input) {
        }

        /**
         * Called by the select sheet's confirm with the top row's selected state, and by the
         * connect dialog's close button with the view_select state.
         */
        default void onSelectionConfirmed(boolean isBlueTooth) {
        }

        /**
         * Shared by three callers: the connect dialog's action button, the all-day button (always
         * true), and the select sheet's rows (true for top, false for bottom).
         */
        default void onSelectionChanged(boolean isBlueTooth) {
        }

        /**
         * Receives the 0-based row index after each change in a single-column picker.
         */
        default void onSingleValueChanged(int pos) {
        }

        /**
         * Sent by both date sheets just before they close through dismissAll.
         */
        default void onDateConfirmed(int year, int month, int day) {
        }

        /**
         * Sent by the double pickers' action button with the rows last stored in leftIndex and
         * rightIndex.
         */
        default void onPairConfirmed(int leftIndex, int rightIndex) {
        }

        /**
         * Sent on each column change with the current rows of both columns.
         */
        default void onPickerValueChanged(int leftIndex, int rightIndex) {
        }
    }
}
