/*
 * Runs the screen for opening a new chat ticket: the user picks a chat type, enters a subject and
 * description, may attach a photo from the camera or gallery, and then submits. onCreate binds the
 * views and listeners and starts a connectivity check that reposts itself every 5 seconds until
 * onDestroy. The camera and gallery paths go through permission checks and return in
 * onActivityResult. There the image is usually compressed and then handed to showImagePreview,
 * which stores it in uploadImageFile. On submit, validation gates everything: with an image,
 * ChatPhotoUploadTask is started; without one, submitTicket posts JSON on an AsyncTask and opens
 * Success when the server reports success.
 */
package com.solrarex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrarex.R;

import id.zelory.compressor.Compressor;

import app.listeners.NewChatConfirmListener;
import app.listeners.NewChatDismissListener;
import app.core.listeners.NewChatSettingsListener;
import app.listeners.NewChatCameraDeniedListener;
import app.listeners.ChatPhotoUploadTask;
import app.listeners.NewChatSpinnerListener;
import app.listeners.NewChatSelectionListener;
import app.listeners.NewChatOptionListener;
import app.data.FactoryDatabase;
import app.core.data.AppSettingsListener;
import app.data.PermissionHelper;
import app.data.ServerSetting;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public and mutable, and this instance is passed into each listener object it
 * creates, so those objects share this state directly.
 */
public class NewChat extends AppCompatActivity {

    /**
     * These are request codes. 102 goes with the camera permission request, and 103 is matched for
     * storage grants in onRequestPermissionsResult. 101 and 104 are matched only in
     * onActivityResult, where they re-run openCamera or recheck storage. Capture and gallery use
     * the literal codes 201 and 202 instead, so these four must stay distinct from those.
     */
    public int cameraRequestCode = 101;
    public int cameraPermissionCode = 102;
    public int storagePermissionCode = 103;
    public int storageRequestCode = 104;
    /**
     * Holds the layout that last received a validation error, found by walking up from the failing
     * input. It is null until the first failed submit. Both text watchers clear its error as soon
     * as the user types.
     */
    public TextInputLayout inputErrorLayout;
    /**
     * Becomes true once an image upload is started from the submit button. While it is true,
     * refreshSubmitState keeps the inactive button styling and Back asks for confirmation before
     * leaving.
     */
    public boolean uploadInProgress = false;
    public SmartMaterialSpinner<String> chatTypeSpinner;
    public TextInputEditText subjectInput;
    public TextInputEditText descriptionInput;
    /**
     * Filled once in onCreate from the chat_types array and handed to the spinner as its items.
     */
    public List<String> chatTypes = new ArrayList<>();
    /**
     * Holds the chosen chat type. Null means nothing is chosen, which submit validation reports
     * before any other error and which keeps the submit button in its inactive styling.
     */
    public String selectedType = null;
    public AppCompatButton addImageButton;
    /**
     * The file the camera was told to write into. openCamera sets it just before launching the
     * capture, and onActivityResult reads it back for code 201.
     */
    public File capturedImageFile = null;
    /**
     * The image attached on submit, set only by showImagePreview. While it is null, submit posts
     * the ticket without attachments.
     */
    public File uploadImageFile;
    /**
     * Subject and description are copied into these fields only after a submit passes validation.
     * They therefore hold the last submitted values, not the live text.
     */
    public String subject = null;
    public AppCompatImageView uploadedImageView;
    public String description = null;
    public Toolbar toolbar;
    public AppCompatButton submitButton;
    /**
     * Created non-cancelable in onCreate. PostTicket shows it before posting and dismisses it when
     * the result arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * Created and opened anew on each submitTicket call to read the stored authorization value.
     */
    public FactoryDatabase sessionStore;
    public ConstraintLayout parentLayout;
    public Handler handler;
    /**
     * Last known connectivity. Starting at true means a first successful check shows no snackbar;
     * only a change from offline to online shows the connected message.
     */
    public boolean networkConnected = true;
    /**
     * Wraps checkConnectivity so the handler can repost it. The same instance must be reused so
     * that onDestroy can remove every pending post.
     */
    public Runnable networkCheckTask;


    /**
     * Binds views, attaches listeners and starts the connectivity loop. handler and
     * networkCheckTask must exist before the first checkConnectivity call, because that call posts
     * networkCheckTask on handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_chat);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the previous
        // line. The up arrow enabled below is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle(getResources().getString(R.string.newChatTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chatTypeSpinner = findViewById(R.id.chatTypeSelector);
        submitButton = findViewById(R.id.newChatSubmit);
        subjectInput = findViewById(R.id.newChatSubject);
        descriptionInput = findViewById(R.id.newChatDesc);
        addImageButton = findViewById(R.id.newChatAddImage);

        progressDialog = new ProgressDialog(NewChat.this);
        // Non-cancelable, so Back cannot dismiss it while a ticket is posting; only
        // PostTicket.onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        uploadedImageView = findViewById(R.id.uploadedImageView);
        parentLayout = findViewById(R.id.newChatParent);

        // This button and, after a choice, the preview image both open the same camera-or-gallery
        // chooser.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog(NewChat.this);
            }
        });

        // Clears any shown validation error before the text changes, then recomputes the submit
        // button styling after it. The description watcher below does the same.
        subjectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Whichever layout currently holds the error is cleared, even if the user is
                // editing the other field. The null check covers typing before any failed submit.
                if(inputErrorLayout!=null){
                    inputErrorLayout.setError(null);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitState(NewChat.this);
            }
        });

        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if(inputErrorLayout!=null){
                    inputErrorLayout.setError(null);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitState(NewChat.this);
            }

        });

        String[] types = getResources().getStringArray(R.array.chat_types);
        chatTypes.addAll(Arrays.asList(types));
        chatTypeSpinner.setItem(chatTypes);
        // Both spinner listeners receive this activity, so they can act on its fields such as
        // selectedType.
        chatTypeSpinner.setOnSpinnerEventListener(new NewChatSpinnerListener(this));
        chatTypeSpinner.setOnItemSelectedListener(new NewChatSelectionListener(this));

        // A no-argument Handler binds to the looper of the calling thread, here the main thread.
        // Every delayed checkConnectivity therefore runs on the UI thread, where the Snackbar is
        // shown.
        handler = new Handler();
        networkCheckTask = new Runnable() {
            @Override
            public void run() {
                checkConnectivity();
            }
        };
        // Runs the first check immediately; each check then schedules the next one 5000 ms later.
        checkConnectivity();


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the live field text rather than the subject and description fields, which
                // are written only after validation passes.
                String subject, description, type;
                subject = subjectInput.getText().toString();
                description = descriptionInput.getText().toString();
                type = selectedType;
                Animation shake = AnimationUtils.loadAnimation(NewChat.this,R.anim.shake);

                boolean valid = true;

                // Checks run in the order type, subject, description, and the else-if chain stops
                // at the first failure, so one tap shows one error. For example, with a type
                // chosen and both fields empty, only the subject error appears.
                if(type==null){
                    chatTypeSpinner.setErrorText(getResources().getString(R.string.newChatSelectTypeError));
                    chatTypeSpinner.setEnableErrorLabel(true);
                    chatTypeSpinner.startAnimation(shake);
                    valid = false;
                }
                else if(subject.length()==0){
                    // The edit text sits inside an inner frame of its TextInputLayout, so the
                    // layout is two parents up, and the cast depends on that nesting. The found
                    // layout is kept so that the text watchers can clear its error later.
                    inputErrorLayout = (TextInputLayout) findViewById(subjectInput.getId())
                            .getParent().getParent();
                    inputErrorLayout.setError(getResources().getString(R.string.newChatSubjectError));
                    inputErrorLayout.startAnimation(shake);
                    valid = false;
                }
                else if(description.length()==0){
                    inputErrorLayout = (TextInputLayout) findViewById(descriptionInput.getId())
                            .getParent().getParent();
                    inputErrorLayout.setError(getResources().getString(R.string.newChatDescriptionError));
                    inputErrorLayout.startAnimation(shake);
                    valid = false;
                }

                if(valid){
                    // The names are qualified with NewChat.this because the local variables of the
                    // same names shadow the fields.
                    NewChat.this.subject = subject;
                    NewChat.this.description = description;
                    //handle server call
                    if(uploadImageFile!=null){
                        // uploadInProgress is set before the task starts, so Back already asks for
                        // confirmation while the upload runs. execute with an empty Void array
                        // passes no parameters to the task.
                        uploadInProgress = true;

                        ChatPhotoUploadTask upload = new ChatPhotoUploadTask(NewChat.this,uploadImageFile);
                        upload.execute(new Void[0]);
                    }
                    else{
                        // Without an image the ticket is posted at once with a null image path, so
                        // the request body has no attachments key.
                        submitTicket(null,selectedType,subject,description);
                    }


                }
            }
        });

    }

    /**
     * Polls connectivity through the active network info. While online, the connected snackbar
     * appears only on a change from offline. While offline, the no-network snackbar is shown again
     * on every poll, each for 5000 ms. Every call ends by posting networkCheckTask again, so each
     * extra direct call starts one more repeating chain; onDestroy removes all pending posts of
     * that runnable.
     */
    public final void checkConnectivity(){
        boolean isConnected = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // A missing connectivity service leaves isConnected false, so it is treated as offline.
        if (connectivityManager != null){
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }

        if(isConnected){
            Snackbar snackbar = Snackbar.make(parentLayout,
                    getResources().getString(R.string.connected), Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.darkGreen));
            if(!networkConnected){
                snackbar.show();
            }
            networkConnected = true;

        }
        else{
            networkConnected = false;
            Snackbar snackbar = Snackbar.make(parentLayout,
                    getResources().getString(R.string.noNetworkMesage),5000);
            snackbar.show();
        }

        handler.postDelayed(networkCheckTask,5000);
    }


    /**
     * Only restyles the submit button; it never disables it, so taps still reach the validation in
     * onCreate. Green with white text needs a type, a non-empty subject, a non-empty description
     * and no upload in progress. Any missing piece gives the plain background with black text; for
     * example, a filled form with uploadInProgress true stays plain.
     */
    public static void refreshSubmitState(NewChat chatIt){
        String subject, description, type;
        subject = chatIt.subjectInput.getText().toString();
        description = chatIt.descriptionInput.getText().toString();
        type = chatIt.selectedType;
        Animation shake = AnimationUtils.loadAnimation(chatIt,R.anim.shake);

        boolean enabled = true;

        if(type==null||subject.length()==0||description.length()==0){
            enabled = false;
        }

        if(enabled&&!chatIt.uploadInProgress){
            chatIt.submitButton.setBackground(chatIt.getDrawable(R.drawable.btn_back_green));
            chatIt.submitButton.setTextColor(chatIt.getResources().getColor(R.color.white));
        }
        else{
            chatIt.submitButton.setTextColor(chatIt.getResources().getColor(R.color.black));
            chatIt.submitButton.setBackground(chatIt.getDrawable(R.drawable.btn_back));
        }
    }


    /**
     * Shows the uploadPhotoElements strings as list items under a custom inflated title.
     * NewChatOptionListener receives the index of the tapped item.
     */
    public static void showImageSourceDialog(NewChat chatIt) {
        String[] items = chatIt.getResources().getStringArray(R.array.uploadPhotoElements);
        View customTitleView = LayoutInflater.from(chatIt).inflate(R.layout.upload_image_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(chatIt);
        builder.create();
        builder.setCustomTitle(customTitleView);
        builder.setItems(items, new NewChatOptionListener(chatIt));
        builder.create().show();
    }

    // Entry points used by the dialog, spinner and upload listeners of this screen.
    public static void navigateBack(NewChat chat) {
        chat.getOnBackPressedDispatcher().onBackPressed();
    }

    public static void showCameraDeniedFor(NewChat chat) {
        chat.showCameraDeniedDialog();
    }

    public static void checkConnectivityFor(NewChat chat) {
        chat.checkConnectivity();
    }

    public static void openCameraFor(NewChat chat) {
        chat.openCamera();
    }

    public static void pickFromGalleryFor(NewChat chat) {
        chat.pickFromGallery();
    }


    /**
     * Opens the system image picker under literal code 202 only when both storage permissions are
     * granted. Otherwise it either requests them or shows a dialog whose button is handled by
     * AppSettingsListener.
     */
    public final void pickFromGallery() {
        boolean favourable = ContextCompat.checkSelfPermission(NewChat.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                ==PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(NewChat.this,
                        "android.permission.READ_EXTERNAL_STORAGE")
                        ==PackageManager.PERMISSION_GRANTED;
        if(favourable){
            Intent pickFromGalleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickFromGalleryIntent,202);
        }
        else{
            // The result returns to onRequestPermissionsResult under helper.permissionRequestCode.
            // It is handled there only if that equals storagePermissionCode.
            PermissionHelper helper = new PermissionHelper(NewChat.this);
            // This repeats the check above with the condition inverted, so inside this branch it
            // is always true.
            if (ContextCompat.checkSelfPermission(helper.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(helper.context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is false on a first request and after the
                // user chose not to be asked again, so both cases take the direct request. It is
                // true after a plain denial, which leads to the settings dialog instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) helper.context, "android.permission.READ_EXTERNAL_STORAGE")
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) helper.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions((Activity) helper.context,
                            new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"}, helper.permissionRequestCode);
                } else {
                    // Rationale dialog that leads the user to the app settings
                    AlertDialog settingsDialog = new AlertDialog.Builder(helper.context).create();
                    settingsDialog.setMessage(helper.context.getResources().getString(R.string.permissionMessage));
                    settingsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Go To Settings", new AppSettingsListener(helper));
                    settingsDialog.show();
                }
            }
        }

    }

    /**
     * Posts the file as multipart form data. On HTTP 200 the body is wrapped in a JSON object: for
     * example, a body abc becomes {"appdev":false,"result":"abc"}. Any other status returns the
     * raw body unchanged, and an IOException returns null. It blocks inside call.execute, so it
     * must not run on the main thread.
     */
    public static String uploadImage(NewChat chat, File file){
        URL url = null;
        try {
            // The address passes through ServerSetting.url before parsing. If parsing fails, url
            // stays null and the exception is only printed.
            url = new URL(ServerSetting.url("https://backend.example/api/v1/temporary/images/upload"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        // A connect limit of 10 seconds and a read limit of 180 seconds mean the server may take
        // up to three minutes to answer before the call fails with an IOException.
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(180L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        // Multipart form body carrying the image as the "file" part
        String boundary = UUID.randomUUID().toString();
        // A random UUID serves as the multipart boundary separating the parts.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder(boundary);
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        MultipartBody post = bodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("Accept", "application/json");
        requestBuilder.header("Content-Type", "application/json");
        requestBuilder.method("POST", post);
        Request request = requestBuilder.build();

        String result;
        try {
            Call call = client.newCall(request);
            Response response = call.execute();
            // Only exactly 200 gets the wrapper; any other status, including other 2xx codes,
            // returns the plain body.
            if(response.code()==200){
                result = response.body().string();
                JSONObject obj = new JSONObject();

                try {
                    obj.put("appdev",false);
                    obj.put("result",result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
               return String.valueOf(obj);

            }
            else{
                result = response.body().string();
                return result;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;


    }

    /**
     * Posts a ticket on a background task. The authorization value is read on the calling thread
     * before the task starts; if the database fails to open, the request goes out without an
     * authorization header. imagePath, type, title and description are captured by the local
     * class, so they must stay effectively final.
     */
    public final void submitTicket(String imagePath,String type,String title, String description){

        String finalTitle = title;

        Log.d("appdev",type+finalTitle+description);
        sessionStore = new FactoryDatabase(this);
        boolean opened = false;

        try {
            sessionStore.open();
            opened = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        String authorization;
        // authorization is assigned exactly once on each branch, which keeps it effectively final
        // so PostTicket can capture it.
        if (opened) {

            authorization = sessionStore.getAuthorization();

        } else {
            authorization = null;
        }

        // A local AsyncTask. onPreExecute shows the progress dialog on the UI thread,
        // doInBackground performs the POST and turns every handled outcome into a string, and
        // onPostExecute parses that string on the UI thread.
        class PostTicket extends AsyncTask<Void, Void, String> {
            private String auth;
            @Override
            protected String doInBackground(Void... voids) {

                JSONObject data = new JSONObject();
                try {
                    data.put("title",finalTitle);
                    data.put("type",type);
                    data.put("description",description);
                    // With an image path, attachments becomes a one-element array holding that
                    // path; otherwise the key is left out.
                    if(imagePath!=null){
                        JSONArray attachmentsArray = new JSONArray();
                        attachmentsArray.put(imagePath);
                        data.put("attachments",attachmentsArray);
                    }

                } catch (JSONException j) {
                    j.printStackTrace();
                }

                Log.d("appdev",String.valueOf(data));
                String dataToPost = String.valueOf(data);
                URL url = null;
                auth = authorization;
                boolean error = false;
                String dataResponse = null;
                HttpURLConnection conn = null;
                StringBuilder response = new StringBuilder();
                try {
                    url = new URL(ServerSetting.url("https://backend.example/api/v1/tickets/create"));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    if (auth != null) {
                        conn.setRequestProperty("authorization", auth);
                    }

                    conn.setRequestProperty("Content-Type", "application/json; utf-8");
                    conn.setRequestProperty("Accept", "application/json");

                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // The body is written as UTF-8 bytes. The stream is closed on both success and
                    // failure; if closing also fails, that failure is attached as suppressed to
                    // the write error before rethrowing.
                    OutputStream os = conn.getOutputStream();
                    try{
                        byte[] input = dataToPost.getBytes("utf-8");
                        os.write(input, 0, input.length);
                        os.close();
                    }catch(Throwable writeError){
                        try {
                        os.close();
                        } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                        }
                        throw writeError;
                    }

                    os.close();
                    // getResponseCode waits for the server's answer, and the status decides which
                    // string is returned.
                    int code = conn.getResponseCode();

                    // On 200 the body lines are read and joined without line breaks into response.
                    if (code == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        response = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }
                    }
                    else if(code ==HttpURLConnection.HTTP_UNAUTHORIZED){
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("status","Unauthorized");
                            jsonObj.put("message","Unauthorized Request");

                        }catch (JSONException j){
                            j.printStackTrace();
                        }
                        return String.valueOf(jsonObj);
                    }
                    else if(code==422){
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("status","error");
                            jsonObj.put("type","422");
                            jsonObj.put("message","The given combination is invalid or doesn't exist with us.");

                        }catch (JSONException j){
                            j.printStackTrace();
                        }
                        return String.valueOf(jsonObj);

                    }



                } catch (IOException e) {
                    // An I/O failure becomes a fixed Server offline object. That object has no
                    // status key, so onPostExecute only closes the dialog.
                    e.printStackTrace();
                    error = true;

                }
                if (error) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("error","false");
                        obj.put("title","Server offline");
                        obj.put("message","Sorry! Currently our server is offline.\nPlease come back later!");
                        obj.put("button","OK");
                        obj.put("if","off");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dataResponse = String.valueOf(obj);
                }
                else{
                    dataResponse = response.toString();

                }

                return dataResponse;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                JSONObject mainObject;
                try {
                    // An empty or non-JSON string throws here, and the exception is only printed.
                    mainObject = new JSONObject(s);
                    if(mainObject.has("status")){
                        String status = mainObject.getString("status");
                        if(status.equalsIgnoreCase("success")){
                            startActivity(new Intent(NewChat.this,Success.class));
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                String provideString = getResources().getString(R.string.newChatPostingTicket);
                progressDialog.setMessage(provideString);
                progressDialog.show();

            }
        }

        PostTicket postTicket = new PostTicket();
        // AsyncTask.execute must be called on the UI thread; submitTicket is reached from the
        // submit click handler.
        postTicket.execute();

    }

    /**
     * Handles returns from capture (201), the gallery (202) and the two retry codes. resultCode is
     * not read, so a cancelled camera or picker is recognised only by missing data or an empty
     * capture file. Paths that reach the end pass the chosen file to showImagePreview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File uploadable = null;
        // Code 201 is the camera capture started by openCamera. A data Uri is previewed from its
        // own path and returns early. Without one the camera wrote into capturedImageFile, which
        // is then compressed.
        if (requestCode == 201) {
            Uri contentUri = data == null ? null : data.getData();
            if (contentUri != null) {
                String capturedImagePath = getPathFromUri(contentUri);
                showImagePreview(new File(capturedImagePath));
                return;
            } else {
                Log.d("appdev", capturedImageFile.getAbsolutePath());
                // Creates a fresh empty uploadable.png as the fallback value. If compression
                // throws, this empty file is what gets previewed and stored.
                uploadable = createUploadableFile();
                // Zero length means the camera wrote nothing into the file, and the method returns
                // without changing the preview.
                if (capturedImageFile.length() > 0) {

                    try {
                        // The copy goes to cache/images under the source file's name, so a later
                        // image with the same name overwrites it.
                        // Output is JPEG at quality 80 whatever the source extension, which
                        // matches the image/jpeg part type used by uploadImage.
                        uploadable = new Compressor(this).compressToFile(capturedImageFile);

                    } catch (IOException e) {
                        e.printStackTrace();

                    }


                } else {
                    Log.d("appdev", "captured content length  " + capturedImageFile.length());
                    return;
                }
            }
        } else if (requestCode == 202) {
            // No data, as when the picker is dismissed without a choice, leaves the current
            // preview unchanged.
            if (data == null) {
                return;
            }
            Uri contentUri = data.getData();

            // The path comes from the MediaStore column or, failing that, from a copy in
            // cache/picked.jpg.
            String pickedImagePath = getPathFromUri(contentUri);
            Log.d("appdev", pickedImagePath);
            File imageToResize = new File(pickedImagePath);
            uploadable = createUploadableFile();
            try {
                uploadable = new Compressor(this).compressToFile(imageToResize);

            } catch (IOException e) {
                e.printStackTrace();

            }


        }
        else if(requestCode==cameraRequestCode){
            // A result under cameraRequestCode re-enters openCamera, which checks the permission
            // again and then either captures or asks again.
            openCamera();
            return;
        }
        else if(requestCode==storageRequestCode){
            // Rechecks both storage permissions: if both are granted it goes back to the picker,
            // and anything else shows the gallery-denied dialog.
            boolean easyWrite = ContextCompat.checkSelfPermission(NewChat.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    ==PackageManager.PERMISSION_GRANTED&&
                    ContextCompat.checkSelfPermission(NewChat.this,
                            "android.permission.READ_EXTERNAL_STORAGE")
                            ==PackageManager.PERMISSION_GRANTED;

            if(easyWrite){
                pickFromGallery();
            }
            else{
                showGalleryDeniedDialog();
            }
            return;
        }
        else{
            // Unknown request codes are ignored.
            return;
        }
        // This point is reached only from 201 with no data Uri and a non-empty capture, or from
        // 202 with data.
        showImagePreview(uploadable);
    }

    /**
     * Makes sure files/upload exists and returns files/upload/uploadable.png as a freshly created
     * empty file. Any earlier file is deleted first, so an old fallback is never reused. A
     * creation failure is logged and the file object is returned anyway.
     */
    public final File createUploadableFile() {
        File storageDir = new File(getFilesDir(), "upload");
        storageDir.mkdirs();
        File back = new File(storageDir, "uploadable.png");
        if(back.exists()){
            back.delete();
        }
        try {
            back.createNewFile();
        } catch (IOException e1) {
            Log.d("appdev","openCamera: coudln't crate ");
            e1.printStackTrace();
        }
        return back;
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. The cursor is
     * closed even when the query or a lookup throws. A Uri with no such path (a cloud gallery,
     * say) has its content copied by copyToCache.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        String result = null;
        try {

            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            // -1 stands for both a null cursor and a missing column, so the single check below
            // guards both before moveToFirst.
            int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                result = cursor.getString(columnIndex);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        // No usable path from the column, whether from no row or a null value, switches to copying
        // the content itself.
        if (result == null) {
            result = copyToCache(this, contentUri);
        }
        return result;

    }

    /**
     * Copies the content behind a Uri to cache/picked.jpg, replacing any earlier copy, and returns
     * its path. A read failure is only logged.
     */
    public static String copyToCache(Context context, Uri uri) {
        File copy = new File(context.getCacheDir(), "picked.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // Copies in 8 KB chunks. read returns -1 at the end and may fill less than the buffer,
            // so only the n bytes read are written each time.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy.getPath();
    }


    /**
     * Shows the image and makes it the attachment. decodeFile returns null for an empty or
     * undecodable file, which leaves the view blank, yet the file is still stored in
     * uploadImageFile. The add button is hidden and the preview reopens the source chooser when
     * tapped, so choosing again replaces the attachment.
     */
    public final void showImagePreview(File imageFile) {
        long fileSizeInKB = imageFile.length() / 1024;
        Bitmap decodedBitmap = BitmapFactory
                .decodeFile(imageFile.getAbsolutePath());
        uploadedImageView.setImageBitmap(decodedBitmap);
        addImageButton.setVisibility(View.GONE);
        uploadedImageView.setVisibility(View.VISIBLE);
        uploadedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog(NewChat.this);
            }
        });



        uploadImageFile = imageFile;


    }

    /**
     * With CAMERA granted, it recreates files/images/captured.png empty, keeps it in
     * capturedImageFile and launches the camera under code 201 to write into it through a content
     * Uri. The authority string must match a FileProvider declared for this app, or getUriForFile
     * throws IllegalArgumentException. Without the permission, it shows a rationale dialog or
     * requests the permission under cameraPermissionCode.
     */
    public final void openCamera(){
        boolean permissionGranted = ContextCompat.checkSelfPermission(this,
                "android.permission.CAMERA")
                ==PackageManager.PERMISSION_GRANTED;
        if(permissionGranted){
            File storageDir = new File(getFilesDir(), "images");
            storageDir.mkdirs();
            // The same name is used for every capture, so each new capture replaces the previous
            // one.
            File capturedFile = new File(storageDir, "captured.png");
            if(capturedFile.exists()){
                capturedFile.delete();
            }
            try {
                capturedFile.createNewFile();
            } catch (IOException e1) {
                Log.d("appdev","openCamera: coudln't crate ");
                e1.printStackTrace();
            }

            capturedImageFile = capturedFile;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri providerCapturedFile = FileProvider.getUriForFile(getApplicationContext(),
                    "com.solrarex.lib.MyFileProvider", capturedFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,providerCapturedFile);
            startActivityForResult(cameraIntent,201);

        }
        else{
            // The rationale flag is true after an earlier plain denial; then a dialog offers
            // settings or cancel instead of a new system request.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,"android.permission.CAMERA");

            if(showRationale){

                AlertDialog.Builder permissionHandler = new AlertDialog.Builder(NewChat.this);
                AlertDialog alert = permissionHandler.create();
                String openSettings = this.getResources().getString(R.string.goToSettings);
                String cancel = this.getResources().getString(R.string.cancel);
                alert.setTitle(NewChat.this.getResources().getString(R.string.permissionRequestTitle));
                alert.setMessage(NewChat.this.getResources()
                        .getString(R.string.cameraPermissionForPhoto));
                alert.setButton(DialogInterface.BUTTON_POSITIVE, openSettings
                        , new NewChatSettingsListener(this, alert));
                alert.setButton(DialogInterface.BUTTON_NEGATIVE,  cancel, new NewChatCameraDeniedListener(this));
                alert.show();
            }
            else{
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.CAMERA"},cameraPermissionCode);
            }

        }
    }

    /**
     * A single-button notice that the camera permission was refused; OK only dismisses it. It is
     * reached from the permission result, from the rationale dialog's cancel listener and through
     * showCameraDeniedFor.
     */
    public final void showCameraDeniedDialog(){

        AlertDialog.Builder denyDialog = new AlertDialog.Builder(NewChat.this);
        AlertDialog alertDenied = denyDialog.create();
        String OKString = this.getResources().getString(R.string.OK);
        alertDenied.setTitle(this.getResources().getString(R.string.permissionRequestTitle));
        alertDenied.setMessage(this.getResources()
                .getString(R.string.cameraPermisisonForPhotoDenied));
        alertDenied.setButton(DialogInterface.BUTTON_POSITIVE, OKString
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDenied.dismiss();

                    }
                });

        alertDenied.show();
    }
    /**
     * The gallery counterpart of showCameraDeniedDialog, reached after a storage refusal in
     * onRequestPermissionsResult or a failed recheck under storageRequestCode.
     */
    public final void showGalleryDeniedDialog(){

        AlertDialog.Builder denyDialog = new AlertDialog.Builder(NewChat.this);
        AlertDialog alertDenied = denyDialog.create();
        String OKString = this.getResources().getString(R.string.OK);
        alertDenied.setTitle(this.getResources().getString(R.string.permissionRequestTitle));
        alertDenied.setMessage(this.getResources()
                .getString(R.string.permissionDeniedMessageForGallery));
        alertDenied.setButton(DialogInterface.BUTTON_POSITIVE, OKString
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDenied.dismiss();

                    }
                });

        alertDenied.show();
    }
    /**
     * Stops the connectivity loop. Without this, the handler would keep running checkConnectivity
     * every 5 seconds against this destroyed activity's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(networkCheckTask);
    }

    /**
     * Only grantResults[0] is checked. For the camera that is the single CAMERA entry: a grant
     * reopens the camera flow, and a refusal or an empty result shows the denied dialog. For
     * storage, pickFromGallery re-checks both permissions itself, so granting only the first leads
     * back into its request path.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == cameraPermissionCode)
        {
            if((grantResults.length > 0) && (grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED)){
                openCamera();
            }
            else{
                //operation denied
                showCameraDeniedDialog();
            }
        }
        else if (requestCode==storagePermissionCode){
            if((grantResults.length > 0) && (grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED)){
                pickFromGallery();
            }
            else{
                //operation denied
                showGalleryDeniedDialog();
            }
        }

    }

    /**
     * While an upload is in progress, Back opens a confirmation dialog with quit and cancel
     * buttons handled by the two listener classes; otherwise it leaves as usual.
     */
    @Override
    public void onBackPressed() {
        if(uploadInProgress){
            AlertDialog.Builder builder = new AlertDialog.Builder(NewChat.this);
            AlertDialog alert = builder.create();
            String quit = this.getResources().getString(R.string.quit);
            String cancel = this.getResources().getString(R.string.cancel);
            alert.setTitle(NewChat.this.getResources().getString(R.string.areYouSure));
            alert.setMessage(NewChat.this.getResources()
                    .getString(R.string.newChatImageUploadingInterrupt));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, quit
                    , new NewChatConfirmListener(this));
            alert.setButton(DialogInterface.BUTTON_NEGATIVE,  cancel, new NewChatDismissListener(this, alert));
            alert.show();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * The toolbar's up arrow goes through onBackPressed so the upload guard applies. True is
     * returned for every item, so all menu selections count as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return true;
    }
}
