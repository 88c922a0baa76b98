/*
 * Turns a sale weight typed by the user into a QR code that carries the user's stored details. The
 * generate button and the keyboard's Go action both hide the keyboard and call generateQr.
 * generateQr reads the first USER_DETAILS row, packs it with the weight into JSON, Base64-encodes
 * that, and draws it as a QR bitmap. On success the form is hidden and the QR image is shown in
 * its place. The button is disabled, with a progress bar showing, only while generation runs.
 */
package app.home;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.solrarex.R;

import app.data.ChatStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleToFactoryFragment extends Fragment {

    public AppCompatButton generateButton;
    public TextInputEditText weightInput;
    public ConstraintLayout formLayout, qrLayout;
    public ProgressBar progressBar;
    public ChatStore dbHelper;
    public AppCompatImageView qrImage;
    public SaleToFactoryFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sale_to_factory, null);
        generateButton = view.findViewById(R.id.generateQR);
        weightInput = view.findViewById(R.id.saleWeight);
        formLayout = view.findViewById(R.id.layout1);
        qrLayout = view.findViewById(R.id.layout2);
        progressBar = view.findViewById(R.id.mainProgressbar);
        qrImage = view.findViewById(R.id.qrView);

        // Returns true for every editor action, so any IME action is consumed, but only Go
        // generates a code.
        weightInput.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_GO) {
                generateQr();
                hideKeyboard(textView);
            }
            return true;
        });

        // The click handler hides the keyboard before generating, while the editor handler hides
        // it after; both end in the same state.
        generateButton.setOnClickListener(v -> {
            hideKeyboard(v);
            generateQr();
        });
        return view;
    }

    public final void generateQr() {
        // A blank or whitespace-only weight does nothing and leaves the button and progress bar
        // untouched.
        if (weightInput.getText().toString().trim().length() == 0) return;
        // The button text is cleared while the progress bar shows, and it is restored at the end
        // whether or not encoding succeeded.
        generateButton.setText(null);
        progressBar.setVisibility(View.VISIBLE);
        generateButton.setEnabled(false);
        String weight = weightInput.getText().toString().trim();
        String userId = null;
        String regNo = null;
        String name = null;
        String phone = null;
        // A new ChatStore is made on each call and closed again below, so nothing stays open
        // between generations.
        dbHelper = new ChatStore(getActivity());
        boolean opened = false;
        try {
            dbHelper.open();
            opened = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If opening fails or the table is empty, the four user fields stay null. JSONObject.put
        // with a null value leaves that key out, so the payload may hold only the weight.
        if (opened) {
            Cursor cursor = dbHelper.database.query("USER_DETAILS", new String[]{"_id", "user_id", "reg", "name", "phone"},
                    null, null, null, null, null);
            if(cursor!=null&&cursor.moveToFirst()) {
                userId = cursor.getString(cursor.getColumnIndex("user_id"));
                regNo = cursor.getString(cursor.getColumnIndex("reg"));
                name = cursor.getString(cursor.getColumnIndex("name"));
                phone = cursor.getString(cursor.getColumnIndex("phone"));
            }
            cursor.close();
            dbHelper.dbHelper.close();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("user_id", userId);
            jsonObject.put("reg_id", regNo);
            jsonObject.put("weight", weight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: weight "12" with every user field present gives a JSON object with five string
        // keys. Its UTF-8 bytes are Base64-encoded, and that text is what the QR holds.
        // Base64.DEFAULT inserts line breaks, and these become part of the QR content.
        byte[] jsonBytes = String.valueOf(jsonObject).getBytes(StandardCharsets.UTF_8);
        String qrData = Base64.encodeToString(jsonBytes, Base64.DEFAULT);
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // Asks for a 200x200 QR; the bitmap uses the matrix size read back, so the loops
            // follow whatever size ZXing returns.
            BitMatrix bitMatrix = writer.encode(qrData, BarcodeFormat.QR_CODE, 200, 200, null);
            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();
            int[] pixels = new int[(matrixWidth * matrixHeight)];
            // Fills row by row: point (j, i) lands at index i*width + j. For example, with width
            // 200, column 5 of row 2 goes to index 405. Set bits become black and clear bits
            // white.
            for (int i = 0; i < matrixHeight; i++) {
                int offset = i * matrixWidth;
                for (int j = 0; j < matrixWidth; j++) {
                    pixels[offset + j] = bitMatrix.get(j, i) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            qrImage.setImageBitmap(bitmap);
            formLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        generateButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        generateButton.setText(getString(R.string.directSaleGenerateQR));
    }

    /**
     * Any exception, such as one from a fragment no longer attached to its activity, is ignored
     * and the keyboard is left as it was.
     */
    public void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

}
