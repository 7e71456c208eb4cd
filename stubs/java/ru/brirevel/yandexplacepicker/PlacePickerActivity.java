// Stand-in for the screen of the Yandex map place picker library (ru.brirevel.yandexplacepicker),
// which no registry here serves; a map picker needs a map renderer and a key. The user types the
// place's name, address, latitude and longitude; OK returns it (see YandexPlacePicker.getPlace).
// Its views are built in code: no R is generated for this package.
package ru.brirevel.yandexplacepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlacePickerActivity extends Activity {
    private EditText name;
    private EditText address;
    private EditText latitude;
    private EditText longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED;
        name = addField(layout, "Название", InputType.TYPE_CLASS_TEXT);
        address = addField(layout, "Адрес", InputType.TYPE_CLASS_TEXT);
        latitude = addField(layout, "Широта", number);
        longitude = addField(layout, "Долгота", number);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> pick());
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText addField(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    private void pick() {
        Double lat = parse(latitude);
        Double lon = parse(longitude);
        if (lat == null || lon == null) {
            return;
        }
        PlaceParcelable place = new PlaceParcelable(
                name.getText().toString(), address.getText().toString(), lat, lon);
        setResult(RESULT_OK, new Intent().putExtra(YandexPlacePicker.EXTRA_PLACE, place));
        finish();
    }

    /** Null, with an error shown on the field, when it holds no number. */
    private Double parse(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            field.setError("Введите число");
            return null;
        }
    }
}
