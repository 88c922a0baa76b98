package com.solrarex.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrarex.R;

import app.listeners.ChatImageUploadTask;
import app.listeners.ChatCameraGalleryListener;
import app.listeners.ChatUISpinnerListener;
import app.listeners.ChatUISelectionListener;
import app.listeners.ChatUISettingsListener;
import app.listeners.ChatUIPermissionDeniedListener;
import app.data.ServerSetting;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Screen for opening a new chat. It holds a form (type, subject, description) and an image preview
 * layout, and the two replace each other by visibility.
 */
public class NewChatUI extends AppCompatActivity {
    public Toolbar toolbar;
    public ConstraintLayout imageLayout, formLayout;
    public SmartMaterialSpinner<String> typeSpinner;
    public AppCompatButton submitButton, addImageButton;
    public TextInputEditText subjectInput, descInput;
    /**
     * onActivityResult answers this request code by calling openCamera again. Keep it distinct
     * from 102 and from the literals 201 and 202, which are used for the capture and gallery
     * results.
     */
    public int cameraRequestCode = 101;
    /**
     * Used both when asking for the camera permission and when matching the answer in
     * onRequestPermissionsResult.
     */
    public int permissionRequestCode = 102;
    public TextInputLayout inputErrorLayout;
    public List<String> chatTypes = new ArrayList<>();
    /**
     * Stays null until a type is chosen. The submit check treats null as nothing selected.
     */
    public String selectedType = null;
    /**
     * openCamera sets this before the camera starts. It is read back when the capture result
     * arrives without data.
     */
    public File capturedFile = null;
    public String outputFileName = "newissue.png";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_chat);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.newChatTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //gets the image preview and form layouts
        imageLayout = findViewById(R.id.imageViewLayout);
        formLayout = findViewById(R.id.formViewLayout);
        //spinner for the chat type
        typeSpinner = findViewById(R.id.chatTypeSelector);
        //button to submit the request
        submitButton = findViewById(R.id.newChatSubmit);
        //input boxes
        subjectInput = findViewById(R.id.newChatSubject);
        descInput = findViewById(R.id.newChatDesc);
        //button to add image
        addImageButton = findViewById(R.id.newChatAddImage);
        // showImageSourceDialog takes a View, so it fits here as a click listener by method
        // reference.
        addImageButton.setOnClickListener(this::showImageSourceDialog);
        //clears the shown error as soon as the user edits the text
        subjectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // inputErrorLayout is null until a validation error has been shown. After that it
                // points at the layout of the field that failed last, so typing in either input
                // clears that error.
                if(inputErrorLayout!=null) {
                    inputErrorLayout.setError(null);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //clears the shown error as soon as the user edits the text
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(inputErrorLayout!=null) {
                    inputErrorLayout.setError(null);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //item of the spinner
        String[] items = getResources().getStringArray(R.array.chat_types);
        // Spinner entries keep the order of the chat_types resource array.
        chatTypes.addAll(Arrays.asList(items));
        typeSpinner.setItem(chatTypes);
        //sets listeners
        typeSpinner.setOnSpinnerEventListener(new ChatUISpinnerListener(this));
        //sets item selection listener
        typeSpinner.setOnItemSelectedListener(new ChatUISelectionListener(this));
        //sets click listener for button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //gets the strings from the box
                String subject = subjectInput.getText().toString();
                String desc = descInput.getText().toString();
                //checks if type of complain is selected
                //if not it will tell user to select one
                if (selectedType == null) {
                    typeSpinner.setErrorText(getResources().getString(R.string.newChatSelectTypeError));
                    typeSpinner.setEnableErrorLabel(true);
                    Animation animation = AnimationUtils.loadAnimation(NewChatUI.this, R.anim.shake);
                    typeSpinner.startAnimation(animation);
                } else {
                    //if not then checks if subject line is empty
                    //if it is then it shows an error on that field
                    if (subject.length() == 0) {
                        // The edit text sits inside an inner frame of its TextInputLayout, so two
                        // getParent calls reach the layout. A different nesting in the layout file
                        // makes this cast throw ClassCastException.
                        inputErrorLayout = (TextInputLayout) findViewById(subjectInput.getId()).getParent().getParent();
                        inputErrorLayout.setError(getResources().getString(R.string.newChatSubjectError));
                        Animation animation = AnimationUtils.loadAnimation(NewChatUI.this, R.anim.shake);
                        inputErrorLayout.startAnimation(animation);
                    }
                    //checks if description body is empty
                    //if it is then it shows an error on that field
                    else if (desc.length() == 0) {
                        inputErrorLayout = (TextInputLayout) findViewById(descInput.getId()).getParent().getParent();
                        inputErrorLayout.setError(getResources().getString(R.string.newChatDescriptionError));
                        Animation animation = AnimationUtils.loadAnimation(NewChatUI.this, R.anim.shake);
                        inputErrorLayout.startAnimation(animation);
                    }
                }
            }
        });
    }

    /**
     * Lets the user choose camera or gallery. The entries come from uploadPhotoElements, and
     * ChatCameraGalleryListener acts on the choice.
     */
    public void showImageSourceDialog(View view) {
        String[] items = this.getResources().getStringArray(R.array.uploadPhotoElements);
        //Creates the title view of the alert box
        View alertView = LayoutInflater.from(this).inflate(R.layout.upload_image_title, null);
        //Builds the AlertBox to prompt the user for the image source
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        //Sets the custom title view
        builder.setCustomTitle(alertView);

        //Sets the items to be selected from gallery or camera
        builder.setItems(items, new ChatCameraGalleryListener(this));

        builder.create().show();
    }

    /**
     * Function which is executed on the user pressing the back button
     * hides the image preview if it is shown, otherwise goes back
     */
    @Override
    public void onBackPressed() {
        // While the preview is shown, back returns to the form instead of leaving the screen.
        if (imageLayout.getVisibility() == View.VISIBLE) {
            imageLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so the menu event counts as handled even when it is not
        // home.
        return true;

    }

    /**
     * Resolves a media content URI to a file path taken from the DATA column of the first row. A
     * URI with no such path (a cloud gallery, or a FileProvider) has its content copied by
     * NewChat.copyToCache. The cursor is closed in finally.
     */
    public String getRealPathFromUri(Uri uri){
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(uri, proj, null, null, null);
            int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst() && cursor.getString(columnIndex) != null) {
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return NewChat.copyToCache(this, uri);
    }

    /**
     * Shown when the camera permission is refused. The OK button only dismisses it.
     */
    public final void showPermissionDeniedDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.permissionRequestTitle));
        dialog.setMessage(getResources().getString(R.string.cameraPermisisonForPhotoDenied));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts the camera only when CAMERA is granted. Otherwise it shows a rationale or asks for
     * the permission, and the answer comes back through onRequestPermissionsResult.
     */
    public final void openCamera(){
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        boolean dangerousPermissionState = permissionState == PackageManager.PERMISSION_GRANTED;
        //if the permission is already granted
        if(dangerousPermissionState){
            //Creates a folder first inside file system
            File path = new File(this.getFilesDir(), "images");
            // The timestamp in the file name below gives each capture its own file under
            // files/images.
            path.mkdirs();
            //creates a file under the previously created folder
            File newFileToSaveImage = new File(path, "captured"+System.currentTimeMillis()+".jpeg");
            try {
                // A failure here is only logged, and the camera still starts with this file.
                newFileToSaveImage.createNewFile();
            } catch (IOException e) {
                Log.d("AppLog", "openCamera: coudln't crate ");
                e.printStackTrace();
            }
            //captured file is assigned our created filed
            capturedFile = newFileToSaveImage;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //Passes the file location to the capture intent so that
            //the camera app writes the photo there
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this.getApplicationContext(), "MyFileProvider", newFileToSaveImage));
            // onActivityResult matches 201 as the camera result.
            startActivityForResult(intent, 201);
        }
        //if the permission is not granted
        else{
            //check to see if we should show a rationale message or not
            boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            //if should show rationale than we show it
            if(shouldRationale){
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(getResources().getString(R.string.permissionRequestTitle));
                dialog.setMessage(getResources().getString(R.string.cameraPermissionForPhoto));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.goToSettings), new ChatUISettingsListener(this, dialog));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new ChatUIPermissionDeniedListener(this));
                dialog.show();
            }
            //if not then we simply ask for the permission
            else{
                // The answer arrives in onRequestPermissionsResult under permissionRequestCode.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
            }
        }
    }

    //opens the gallery to pick an image
    public static void openGallery(NewChatUI newChatUI) {
        // The pick result comes back under 202 with a content URI in the intent data.
        newChatUI.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 202);
    }

    //lets listeners outside this class open the camera
    public static void startCamera(NewChatUI newChatUI) {
        newChatUI.openCamera();
    }

    //lets listeners outside this class show the permission denied dialog
    public static void showDeniedDialog(NewChatUI newChatUI) {
        newChatUI.showPermissionDeniedDialog();
    }

    /**
     * Posts the file as a multipart form part named "file" and returns the response body as a
     * string, or null on IOException. call.execute blocks until the reply or the 180 s read
     * timeout, so it must not run on the main thread, where Android throws
     * NetworkOnMainThreadException.
     */
    public static String uploadImage(NewChatUI newChatUI ,File file) {
        /*
         * Sets up the required URLs and clients for upload
         */
        URL url = null;
        try {
            url = new URL(ServerSetting.url("https://uploads.example/api/v1/temporary/images/upload"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(180, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        /*
         * Creates a new form body builder and prepares to attach files.
         */
        String boundary = UUID.randomUUID().toString();
        MultipartBody body = new MultipartBody.Builder(boundary)
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file)).build();

        /*
         * Creates a new request and prepares to POST the form
         */
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .method("POST", body)
                .build();

        Call call = client.newCall(request);
        try {
            return call.execute().body().string();
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shrinks an image for upload and writes it to files/uploadable/upload.png, replacing the
     * output of any earlier call, then returns that file.
     */
    public final File compressImage(File file){
        BitmapFactory.Options readOptions = new BitmapFactory.Options();
        readOptions.inJustDecodeBounds = true;
        int maxHeight = 1024;
        int maxWidth = 1024;
        Bitmap scaledBitmap = null;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            //only reads the image size
            //no memory is allocated for the bitmap
            BitmapFactory.decodeStream(inputStream , null, readOptions);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // log(1024/longest)/log(0.5) equals log2(longest/1024), which is rounded up and used as a
        // power of two. For 4000x3000, log2(3.9) is about 1.97, giving 2 and a factor of 4, so the
        // decode is 1000x750. A 2048 side gives exactly 1, a factor of 2 and 1024. The factor
        // depends on maxWidth only; maxHeight only decides whether resizing happens.
        int maxResizeFactor = 1;
        if (readOptions.outHeight > maxHeight || readOptions.outWidth > maxWidth) {
            // power of two sample size that brings the longer side down to the limit
            maxResizeFactor = (int)Math.pow(2d, (int)Math.ceil(Math.log(maxWidth / (double) Math.max(readOptions.outHeight, readOptions.outWidth)) / Math.log(0.5)));
        }
        // A fresh Options object clears inJustDecodeBounds, so the second decode returns pixels.
        readOptions  = new BitmapFactory.Options();
        readOptions.inSampleSize=maxResizeFactor;
        try {
            FileInputStream inputstream = new FileInputStream(file);
            scaledBitmap= BitmapFactory.decodeStream(inputstream , null,readOptions);
            inputstream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File dir = new File(NewChatUI.this.getFilesDir(), "uploadable");
        if(!dir.exists()){
            dir.mkdirs();
        }

        // The fixed name means each call overwrites the previous upload file.
        File fileToUpload = new File(dir, "upload.png");
        if(fileToUpload.exists()){
            fileToUpload.delete();
        }
        try {
            fileToUpload.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileToUpload);
            // PNG is lossless, so the quality value 100 has no effect here.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileToUpload;
    }

    /**
     * Switches to the preview and decodes the image so its longer side is at most 1500 px. It
     * writes the result as PNG to outputFileName, shows it, and starts ChatImageUploadTask with
     * that written file.
     */
    public final void displayImage(File file){
        formLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        AppCompatImageView imageView = findViewById(R.id.uploadImageView);
        BitmapFactory.Options readOptions = new BitmapFactory.Options();
        readOptions.inJustDecodeBounds = true;
        int maxHeight = 1500;
        int maxWidth = 1500;
        Bitmap scaledBitmap = null;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            //only reads the image size
            //no memory is allocated for the bitmap
            BitmapFactory.decodeStream(inputStream , null, readOptions);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int maxResizeFactor = 1;
        // Files from compressImage are at most 1024 px per side, so they pass with factor 1. Only
        // the camera result that carries data arrives here uncompressed.
        if (readOptions.outHeight > maxHeight || readOptions.outWidth > maxWidth) {
            // power of two sample size that brings the longer side down to the limit
            maxResizeFactor = (int)Math.pow(2d, (int)Math.ceil(Math.log(maxWidth / (double) Math.max(readOptions.outHeight, readOptions.outWidth)) / Math.log(0.5)));
        }
        readOptions  = new BitmapFactory.Options();
        readOptions.inSampleSize=maxResizeFactor;
        try {
            FileInputStream inputstream = new FileInputStream(file);
            scaledBitmap= BitmapFactory.decodeStream(inputstream , null,readOptions);
            inputstream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File outputFile = new File(getFilesDir(), outputFileName);
        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory
                .decodeFile(outputFile.getAbsolutePath());
        // Size in whole kilobytes by integer division, so 1,536,000 bytes shows 1500.
        Toast.makeText(NewChatUI.this, "Size is "+outputFile.length()/(1024)+"", Toast.LENGTH_LONG).show();

        imageView.setImageBitmap(bitmap);
        // The upload task gets the PNG written above, not the file passed in.
        new ChatImageUploadTask(this, outputFile).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if(resultCode == RESULT_OK){
            //when requested from camera
            if(requestCode == 201){
                // With EXTRA_OUTPUT set, the camera may return no data Uri and write to
                // capturedFile instead; both cases are handled.
                if(data!=null && data.getData()!=null){
                    String imgPath = getRealPathFromUri(data.getData());
                    File file = new File(imgPath);
                    // This path displays the file without passing it through compressImage.
                    displayImage(file);
                }
                else{
                    Log.d("AppLog", capturedFile.getAbsolutePath());
                    File compressed = compressImage(capturedFile);
                    displayImage(compressed);
                }
            }
            else if(requestCode == 202){
                String imgPath = getRealPathFromUri(data.getData());
                Log.d("AppLog", imgPath);
                File compressed = compressImage(new File(imgPath));
                displayImage(compressed);
            }
            else if(requestCode == cameraRequestCode){
                openCamera();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == permissionRequestCode){
            // An empty result array, as when the request is interrupted, counts as a refusal.
            if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                openCamera();
            }
            else{
                showPermissionDeniedDialog();
            }
        }
    }


}
