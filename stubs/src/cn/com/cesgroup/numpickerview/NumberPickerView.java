// Stand-in for NumberPickerView (cn.com.cesgroup.numpickerview) in stubs/: a count field between
// "-" and "+" buttons, kept between the minimum and the maximum; a change by the buttons or by
// typing is reported to the listener, and going past a bound is reported as a warning with the
// count set to that bound.
package cn.com.cesgroup.numpickerview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPickerView extends LinearLayout {
    private final EditText numText;
    private int minDefaultNum;
    private int maxValue = Integer.MAX_VALUE;
    private int currentNum;
    private boolean settingText;
    private OnClickInputListener listener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        Button sub = new Button(context);
        sub.setText("-");
        numText = new EditText(context);
        numText.setInputType(InputType.TYPE_CLASS_NUMBER);
        numText.setGravity(Gravity.CENTER);
        numText.setMinEms(2);
        Button add = new Button(context);
        add.setText("+");
        addView(sub);
        addView(numText);
        addView(add);
        showNum(currentNum);

        sub.setOnClickListener(v -> changeTo(currentNum - 1));
        add.setOnClickListener(v -> changeTo(currentNum + 1));
        numText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingText || TextUtils.isEmpty(s)) {
                    return;
                }
                int typed;
                try {
                    typed = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    typed = maxValue;
                }
                changeTo(typed);
            }
        });
    }

    public NumberPickerView setMinDefaultNum(int minDefaultNum) {
        this.minDefaultNum = minDefaultNum;
        return this;
    }

    public NumberPickerView setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public NumberPickerView setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        showNum(currentNum);
        return this;
    }

    public NumberPickerView setmOnClickInputListener(OnClickInputListener listener) {
        this.listener = listener;
        return this;
    }

    private void changeTo(int num) {
        if (num < minDefaultNum) {
            currentNum = minDefaultNum;
            showNum(currentNum);
            if (listener != null) {
                listener.onWarningMinInput(minDefaultNum);
            }
        } else if (num > maxValue) {
            currentNum = maxValue;
            showNum(currentNum);
            if (listener != null) {
                listener.onWarningMaxInput(maxValue);
            }
        } else {
            currentNum = num;
            showNum(currentNum);
            if (listener != null) {
                listener.onNumberChanged(num);
            }
        }
    }

    private void showNum(int num) {
        String text = String.valueOf(num);
        if (!text.contentEquals(numText.getText())) {
            settingText = true;
            numText.setText(text);
            numText.setSelection(text.length());
            settingText = false;
        }
    }

    public interface OnClickInputListener {
        void onNumberChanged(int number);

        void onWarningMaxInput(int maxValue);

        /**
         * Never called in this stub, which has no inventory setting.
         */
        void onWarningForInventory(int inventory);

        void onWarningMinInput(int minValue);
    }
}
