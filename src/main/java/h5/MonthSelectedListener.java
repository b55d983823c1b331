package h5;

import com.aigestudio.wheelpicker.WheelPicker;
import com.torvono.producer.dialogs.TimePicker;

import java.util.Calendar;

/**
 * The month wheel's selection listener; the type says which picker it serves.
 */
public final class MonthSelectedListener implements WheelPicker.OnItemSelectedListener {
    private final Object owner;
    private final int type;

    public MonthSelectedListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        switch (type) {
            case 7: {
                // Month picker: position 0 is this month, 1 the next; the chosen month goes to the
                // listener and the sheet closes.
                TimePicker dialog = (TimePicker) owner;
                Calendar month = Calendar.getInstance();
                month.set(Calendar.DAY_OF_MONTH, 1);
                month.add(Calendar.MONTH, position);
                dialog.listener.onMonthSelected(month);
                dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
