/*
 * Shows one scheme's details taken from the launching intent and downloads its attachment URLs
 * into a folder named after the scheme. downloadAttachments is the single entry point: it checks
 * storage permission, then the network, then that the folder stays under its root, and only then
 * enqueues one OkHttp call per URL. Each call writes its file on an OkHttp thread and posts a
 * countdown to the main thread. The last one runs downloadsDone, which either shows completion and
 * a notification or, if any transfer failed, re-enters downloadAttachments to show the retry
 * dialog. Permission and activity results call downloadAttachments again.
 */
package com.solrarex.activity;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.solrarex.R;

import app.listeners.DialogHideListener;
import app.listeners.SchemeResetListener;
import app.listeners.SchemeFinishListener;
import app.listeners.SchemeDownloadListener;
import app.core.listeners.OpenSettingsListener;
import app.listeners.SchemePermissionDeniedListener;
import app.export.NotificationHelper;
import app.data.DownloadNotifier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SchemeUI extends AppCompatActivity {

    /**
     * savedPath holds the download folder's absolute path; it is set in the download loop and
     * stays null until a download has started.
     */
    public String schemeName, schemeDetails, validUpto, lastDate, savedPath;
    public Toolbar toolbar;
    public AppCompatTextView subView, mainContentView, validUptoView, lastDateView, pathView, pathHeadingView, successText;
    public ConstraintLayout schemeViewLayout, downloadingViewLayout;
    public AppCompatButton downloadButton, goBackButton;
    /**
     * Set while downloads run, so that Back first asks before cancelling.
     */
    public boolean isDownloading, hasAttachment = false;
    /**
     * Transfers not yet ended, whether one of them failed, and what the last one to end runs on the
     * main thread.
     */
    public int pendingDownloads;
    public boolean downloadFailed;
    public Runnable downloadsDone;
    public ProgressDialog progressDialog;
    /**
     * A new client is made for each download attempt.
     */
    public OkHttpClient httpClient;
    /**
     * Request codes: 101 is matched in onActivityResult and 102 in onRequestPermissionsResult.
     */
    public int downloadRequestCode = 101;
    public LottieAnimationView successAnimation;
    public int permissionRequestCode = 102;
    /**
     * Stays empty unless the intent has extras; with extras it holds whatever ATTACHMENTS carries.
     */
    public String[] attachmentUrls = new String[0];

    /**
     * The yes button gets SchemeResetListener and the no button gets DialogHideListener; what
     * happens after the choice is left to them.
     */
    @Override
    public void onBackPressed() {
        if(isDownloading) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage(getResources().getString(R.string.schemeUISureToCancelDownload));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes), new SchemeResetListener(this));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no),
                    new DialogHideListener(this, dialog));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheme_ui);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.schemeUITitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without extras every text stays null and hasAttachment stays false.
        if(getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            schemeName = bundle.getString("SUB");
            schemeDetails = bundle.getString("MAIN");
            validUpto = bundle.getString("VALID");
            lastDate = bundle.getString("LAST");
            hasAttachment = bundle.getBoolean("HASATTACHMENT");
            attachmentUrls = bundle.getStringArray("ATTACHMENTS");
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        goBackButton = findViewById(R.id.goBack);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("appdebug",savedPath);

                // The folder is handed to a viewer as a content URI of the app's provider, as in the
                // notification.
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // getUriForFile needs the folder to lie under a path the provider declares;
                // savedPath is only set once a download has begun.
                Uri selectedUri = FileProvider.getUriForFile(SchemeUI.this, "com.solrarex.provider", new File(savedPath));
                Log.d("appdebug",selectedUri.toString());
                intent.setDataAndType(selectedUri, "*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Open"));
            }
        });
        pathView = findViewById(R.id.pathView);
        pathHeadingView = findViewById(R.id.pathViewHeading);
        successText = findViewById(R.id.successTextView);
        schemeViewLayout = findViewById(R.id.schemeViewLayout);
        downloadingViewLayout = findViewById(R.id.downloadingViewLayout);
        successAnimation = findViewById(R.id.successAnim);
        downloadButton = findViewById(R.id.schemeAttchDownload);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(SchemeUI.this);
            }
        });
        subView = findViewById(R.id.schemeSubView);
        mainContentView = findViewById(R.id.schemeMainContent);
        validUptoView = findViewById(R.id.validView);
        lastDateView = findViewById(R.id.lastView);
        subView.setText(schemeName);
        mainContentView.setText(schemeDetails);
        validUptoView.setText(validUpto);
        lastDateView.setText(lastDate);
        // The download button is only made visible here; without attachments it keeps the
        // visibility the layout gives it.
        if(hasAttachment){
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in this order: permission, network, folder. With permission and network the
     * transfers start and the method returns. With permission but no network the retry dialog
     * shows. Without permission a rationale dialog or a system permission request follows.
     */
    public final void downloadAttachments() {
        if (hasStoragePermission()) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (connectivityManager != null) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            }
            // A download that failed counts as the network being down once, so that it ends in the
            // retry dialog below.
            boolean isConnected = !downloadFailed && activeNetwork != null &&
                    activeNetwork.isConnected();
            // Cleared here so that only one check after a failure is forced to fail.
            downloadFailed = false;
            if (isConnected) {
                // A folder outside the root stops here without a dialog and without changing any
                // view.
                if (!isInsideDownloadRoot(getDownloadFolder())) {
                    return;
                }
                isDownloading = true;
                httpClient = new OkHttpClient();
                schemeViewLayout.setVisibility(View.GONE);
                downloadingViewLayout.setVisibility(View.VISIBLE);
                new DownloadNotifier(this).showDownloadComplete();
                // With an empty URL array the count starts at 0 and no transfer ends, so
                // downloadsDone does not run.
                pendingDownloads = attachmentUrls.length;
                // Each transfer that ends, saved or failed, counts down on the main thread; the last
                // one runs downloadsDone.
                Runnable transferEnded = () -> {
                    // downloadsDone is read when this runs, not when it is created. It is assigned
                    // below, after every call is enqueued, yet before any countdown runs, because
                    // countdowns are posted to the main thread that is still running this method.
                    if (--pendingDownloads == 0) {
                        downloadsDone.run();
                    }
                };
                // Reused across iterations; each callback captures its own stream through
                // finalOutputStream, so each file is closed by its own call.
                OutputStream outputStream = null;
                for (String attachmentUrl : attachmentUrls) {
                    String filename = null;
                    Request.Builder builder = new Request.Builder();
                    Request request = builder.url(attachmentUrl).build();
                    URL url = null;
                    try {
                        url = new URL(attachmentUrl);
                        // The name is the last segment of the URL's path and query, so
                        // /files/a.pdf?x=1 gives a.pdf?x=1. URLs that end in the same name write
                        // the same file.
                        filename = new File(url.getFile()).getName();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // The folder is the same for every URL, so savedPath ends up as that folder,
                    // not as a file.
                    File resultFile = getDownloadFolder();
                    if (!resultFile.exists()) {
                        resultFile.mkdirs();
                    }
                    savedPath = resultFile.getAbsolutePath();
                    File currentFile = new File(resultFile, filename);
                    try {
                        currentFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        outputStream = new FileOutputStream(currentFile);
                    } catch (FileNotFoundException e) {
                        // The callback then saves nothing and counts the attachment as failed.
                        outputStream = null;
                        e.printStackTrace();
                    }
                    // enqueue returns at once; the callbacks arrive on OkHttp's threads, which is
                    // why the countdown goes through runOnUiThread.
                    Call call = httpClient.newCall(request);
                    OutputStream finalOutputStream = outputStream;
                    Callback baseCallback = new Callback() {
                        @Override
                        public void onFailure(Call httpCall, IOException e) {
                            // The attachment's file is closed and removed, and the failure is
                            // shown once the last transfer has ended.
                            if (finalOutputStream != null) {
                                try {
                                    finalOutputStream.close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                                currentFile.delete();
                            }
                            downloadFailed = true;
                            runOnUiThread(transferEnded);
                        }

                        @Override
                        public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                            // Data is copied in 8192-byte chunks. Progress is shown in whole
                            // megabytes (1 MB = 1,000,000 bytes), so 2,500,000 bytes shows as 2 of
                            // 2. An unknown length (-1) sets the maximum to 0. An error status, or a
                            // file that could not be opened, saves nothing and counts as a failure.
                            if (!httpResponse.isSuccessful() || finalOutputStream == null) {
                                httpResponse.close();
                                // onFailure does not read its exception, so passing null here is
                                // enough.
                                onFailure(httpCall, null);
                                return;
                            }
                            byte[] buffer = new byte[8192];
                            float bytesSoFar = 0;
                            float totalSizeInMB  = httpResponse.body().contentLength() / 1_000_000.0f;
                            Log.d("size","File size is "+totalSizeInMB);
                            progressDialog.setMax((int) totalSizeInMB);
                            InputStream inputStream = httpResponse.body().byteStream();
                            try {
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    // Bytes are divided by 1,000,000 only when progress is shown.
                                    bytesSoFar += read;
                                    finalOutputStream.write(buffer, 0, read);
                                    progressDialog.setProgress((int) (bytesSoFar / 1_000_000.0f));
                                }
                            } catch (IOException e) {
                                // A transfer cut off midway fails like one that never started.
                                httpResponse.close();
                                onFailure(httpCall, e);
                                return;
                            }
                            progressDialog.dismiss();
                            inputStream.close();

                            finalOutputStream.close();
                            runOnUiThread(transferEnded);
                        }
                    };
                    call.enqueue(baseCallback);
                }
                // This runs once the last transfer has ended, so "complete", the path, and the
                // notification appear only after the files are written. A cancelled download shows
                // nothing more; a failed one shows the retry dialog instead.
                downloadsDone = () -> {
                    if (!isDownloading) {
                        return;
                    }
                    // Example with two URLs where one fails: the count goes from 2 to 1 to 0, and
                    // downloadsDone finds downloadFailed set. Re-entering downloadAttachments
                    // fails the network check once and clears the flag. With permission still
                    // held, it shows the retry dialog; isDownloading stays true meanwhile.
                    if (downloadFailed) {
                        downloadAttachments();
                        return;
                    }
                    successAnimation.setAnimation("successanim.json");
                    successAnimation.playAnimation();
                    successAnimation.setRepeatCount(0);
                    successText.setText(getResources().getString(R.string.schemeUIDownloadComplete));
                    successText.setVisibility(View.VISIBLE);
                    pathView.setText(savedPath);
                    pathHeadingView.setVisibility(View.VISIBLE);
                    isDownloading = false;
                    NotificationHelper notificationHelper = NotificationHelper.instance;
                    // The notification opens the folder through the app's provider URI and a
                    // chooser. Request code 100 with FLAG_UPDATE_CURRENT updates a matching
                    // existing pending intent instead of adding another.
                    Uri composerFileUri = FileProvider.getUriForFile(this, "com.solrarex.provider", getDownloadFolder());
                    String body = "Attachments from the Scheme "+schemeName+" downloaded and saved to "+getDownloadFolder().getAbsolutePath();
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationHelper.channelId);
                    builder.setSmallIcon(R.mipmap.ic_launcher_round);
                    builder.setContentTitle("Download Complete");
                    builder.setContentText(body);
                    builder.setAutoCancel(true);
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(body);
                    builder.setStyle(style);
                    long[] vibrationPattern = notificationHelper.vibrationPattern;
                    builder.setVibrate(vibrationPattern);
                    builder.setPriority(notificationHelper.priority);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(composerFileUri, "vnd.android.document/directory");
                    builder.setContentIntent(PendingIntent.getActivity(this, 100,
                            Intent.createChooser(intent, "Open Folder"),
                            PendingIntent.FLAG_UPDATE_CURRENT));
                    notificationHelper.notificationManager.notify(notificationHelper.notificationId, builder.build());
                };
                return;
            }
        }
        // Reached with permission only when the network check failed, including the forced failure
        // after a failed transfer.
        if (hasStoragePermission()) {
            AlertDialog internetAlert = new AlertDialog.Builder(this).create();
            internetAlert.setCancelable(false);
            internetAlert.setTitle(getResources().getString(R.string.noNetworkTitle));
            internetAlert.setMessage(getResources().getString(R.string.noNetworkMesage));
            internetAlert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.retry),
                    new SchemeDownloadListener(this));
            internetAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                    new SchemeFinishListener(this));
            internetAlert.show();
            return;
        }
        // Permission is missing here. If a rationale should be shown for either permission, the
        // dialog offers settings instead of asking again. Otherwise the system request is made,
        // and its answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AlertDialog permissionRequestDialog = new AlertDialog.Builder(this).create();
            permissionRequestDialog.setTitle(getResources().getString(R.string.permissionRequestTitle));
            permissionRequestDialog.setMessage(getResources().getString(R.string.permissionMessage));
            permissionRequestDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.goToSettings),
                    new OpenSettingsListener(this, permissionRequestDialog));
            permissionRequestDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                    new SchemePermissionDeniedListener(this));
            permissionRequestDialog.show();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        }, permissionRequestCode);
    }

    /**
     * Static wrappers that take the activity explicitly and call straight through.
     */
    public static void startDownload(SchemeUI ui){
        ui.downloadAttachments();
    }

    public static void showDeniedDialog(SchemeUI ui){
        ui.showPermissionDeniedDialog();
    }

    public final File getDownloadFolder(){
        // Rebuilt on each call from the scheme name, so a null name gives a folder literally named
        // null. Nothing here creates the folder.
        return new File(Environment.getExternalStorageDirectory(), "ChaiSahyog/Grower/" + schemeName);
    }

    /**
     * Canonical paths resolve .. and symbolic links, so a scheme name such as ../x resolves
     * outside the root and fails. The separator in the prefix test stops a sibling such as Grower2
     * from matching the root Grower. An IOException counts as outside.
     */
    private boolean isInsideDownloadRoot(File folder) {
        try {
            String root = new File(Environment.getExternalStorageDirectory(), "ChaiSahyog/Grower").getCanonicalPath();
            String path = folder.getCanonicalPath();
            return path.equals(root) || path.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final boolean hasStoragePermission() {
        // Both read and write permission are needed.
        return (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
    }

    public final void showPermissionDeniedDialog() {
        AlertDialog permissionDeniedDialog = new AlertDialog.Builder(this).create();
        permissionDeniedDialog.setTitle(getResources().getString(R.string.permissionRequestTitle));
        permissionDeniedDialog.setMessage(getResources().getString(R.string.permissionDeniedMessage));
        permissionDeniedDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), (dialogInterface, i) -> permissionDeniedDialog.dismiss());
        permissionDeniedDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != downloadRequestCode) {
            return;
        }
        downloadAttachments();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionRequestCode) {
            return;
        }
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            downloadAttachments();
            return;
        }
        showPermissionDeniedDialog();
    }
}
