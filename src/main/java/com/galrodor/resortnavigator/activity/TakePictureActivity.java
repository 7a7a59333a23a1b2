/*
 * Lets the user take a photo with the camera or pick one from the gallery, previews it, starts an
 * upload, and returns the chosen image path to the caller. onCreate reads the intent extras and
 * checks camera and storage permissions. If a drawable extra is present, it shows that image with
 * the buttons at once; otherwise a camera/gallery/cancel dialog opens, either right away or after
 * permissions are granted. onActivityResult sends the local file to UploadFileService, then builds
 * the Retake/Share/Complete bar and refreshes the preview. mPhotoUri, mCurrentPhotoPath and
 * fileName are shared by these steps, and Complete hands tag, storage path and image path back
 * through setResult.
 */
package com.galrodor.resortnavigator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.galrodor.resortnavigator.utils.UploadFileService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakePictureActivity extends AppCompatActivity {
    /**
     * Request codes routed through onActivityResult and onRequestPermissionsResult; they only need
     * to differ from each other within this screen.
     */
    final static int REQUEST_TAKE_PHOTO = 5012;
    final static int REQUEST_CAMERA_PERMISSION = 5015;
    final static int REQUEST_STORAGE_PERMISSION = 5016;
    final static int REQUEST_IMAGE_PICKER = 5018;
    /**
     * Absolute path of the camera's target file or of the picked gallery file; while null,
     * Complete falls back to imagesFolder/fileName.jpg.
     */
    String mCurrentPhotoPath;
    /**
     * Image shown in the preview, sent by Share and deleted by Retake: a file uri in the drawable
     * case, a FileProvider uri after the camera, or the picker's content uri.
     */
    Uri mPhotoUri = null;
    Uri mDownloadUri = null;
    File imagesFolder;
    StyleUtils su;
    Context mContext;

    /**
     * Base name without ".jpg", from the extra or generated on first use; once set it is kept, so
     * every retake writes to the same file name.
     */
    String fileName;

    Boolean disableShare = false;
    String shareText;
    SimpleDraweeView draweeView;
    String firebaseDbPath;
    String firebaseStoragePath;
    String phonePath;
    String drawable;
    boolean completedClicked;
    int tag;
    double progress = 0;
    /**
     * Starts true and turns false if any check in onCreate fails; the source dialog is then opened
     * from onRequestPermissionsResult instead of onCreate.
     */
    private boolean permissionsGranted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        su = new StyleUtils(this);
        su.setToolbarAndBackground(toolbar);

        // The camera check runs only from API 23, where runtime permissions exist; the storage
        // check runs on every level.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission(REQUEST_CAMERA_PERMISSION)) {
                permissionsGranted = false;
                requestPermission(REQUEST_CAMERA_PERMISSION);
            }
        }
        // Both requests can be issued back to back, so each result handler checks the other
        // permission before opening the dialog.
        if (!checkPermission(REQUEST_STORAGE_PERMISSION)) {
            permissionsGranted = false;
            requestPermission(REQUEST_STORAGE_PERMISSION);
        }
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (getIntent().hasExtra("firebaseStoragePath")) {
                firebaseStoragePath = extras.getString("firebaseStoragePath");
            }
            if (getIntent().hasExtra("firebaseDbPath")) {
                firebaseDbPath = extras.getString("firebaseDbPath");
            }
            if (getIntent().hasExtra("phonePath")) {
                phonePath = extras.getString("phonePath");
            }
            if (getIntent().hasExtra("drawable")) {
                drawable = extras.getString("drawable");
            }
            if (getIntent().hasExtra("fileName")) {
                fileName = extras.getString("fileName");
            }
            if (getIntent().hasExtra("shareText")) {
                shareText = extras.getString("shareText");
            }
            // Read outside a hasExtra guard because getBoolean falls back to false when the key is
            // absent.
            disableShare = extras.getBoolean("disableShare", false);
            if (getIntent().hasExtra("tag")) {
                tag = extras.getInt("tag");
            }
            if (getIntent().hasExtra("title")) {
                setTitle(extras.getString("title"));
            }
        }
        draweeView = findViewById(R.id.drawee);
        imagesFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!imagesFolder.exists()) {
            imagesFolder.mkdir();
        }
        // Same path that Complete returns when no photo was taken or picked here.
        File imageFile = new File(imagesFolder.getAbsolutePath(), fileName + ".jpg");
        // With a drawable extra, the existing image is shown and the buttons appear at once, with
        // no camera or picker step.
        if (drawable != null) {
            mPhotoUri = Uri.fromFile(imageFile);
            draweeView.setImageURI(mPhotoUri);
            ResortNavigatorUtils.insertDrawable(drawable, draweeView);
            createButtons();
        } else {
            // If a permission is still pending, the dialog waits for the permission callback.
            if (permissionsGranted) {
                selectImageSource(this);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cancel and OK are handled; any other result code is ignored.
        switch (resultCode) {
            case RESULT_CANCELED:
                // A cancelled camera or picker closes this screen instead of leaving it empty.
                onBackPressed();
                break;
            // The buttons and preview refresh below run for every successful request code,
            // including a picker result whose cursor query returned null.
            case RESULT_OK:
                // The camera wrote into the file built by createImageFile, so mCurrentPhotoPath
                // and imagesFolder/fileName.jpg name that same file: it is scanned into the
                // gallery, then uploaded.
                if (requestCode == REQUEST_TAKE_PHOTO) {
                    galleryAddPic();
                    uploadImageToFirebase();
                } else if (requestCode == REQUEST_IMAGE_PICKER) {
                    if (null != data) {
                        // The picker returns a content uri; its DATA column is queried to get a
                        // filesystem path the upload service can read.
                        mPhotoUri = data.getData();
                        String filePath = "";
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };

                        //Get the cursor
                        if(mPhotoUri !=null) {
                            Cursor cursor = getContentResolver().query(mPhotoUri, filePathColumn, null, null, null);
                            if (cursor != null) {
                                //Move to first row
                                boolean hasRow = cursor.moveToFirst();

                                //Get the column index of MediaStore.Images.Media.DATA
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                //Getting the Image File path
                                if (hasRow && columnIndex >= 0) {
                                    filePath = cursor.getString(columnIndex);
                                }
                                cursor.close();
                                if (hasRow && columnIndex >= 0) {
                                    // Complete hands back the picked file itself.
                                    mCurrentPhotoPath = filePath;
                                    uploadImageToFirebase(filePath);
                                }
                            }
                        }
                    }
                }
                createButtons();
                // Clearing the view and evicting the uri from Fresco's cache forces a reload; a
                // retake writes to the same uri, so the cached earlier picture would otherwise
                // stay on screen.
                draweeView.setImageURI("");
                Fresco.getImagePipeline().evictFromCache(mPhotoUri);
                draweeView.setImageURI(mPhotoUri);
                break;

        }
    }

    private void uploadImageToFirebase() {
        // mPhotoUri must already be set by takePicture; no upload starts when the uri has no path
        // segment.
        if (mPhotoUri.getLastPathSegment() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uploadImageToFirebase", fileName);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Logs an analytics event named "error_event", carrying fileName under the key
            // "uploadImageToFirebase", on each camera upload.
            firebaseAnalytics.logEvent("error_event", bundle);
            String path = "/" + fileName + ".jpg";
            uploadImageToFirebase(imagesFolder.getAbsolutePath() + path);
        }
    }

    /**
     * Hands the work to UploadFileService: the local path to read, the storage path to write, and
     * the database path.
     */
    private void uploadImageToFirebase(String path) {
        if (fileName == null) {
            // Names look like "JPEG_" plus an eight-digit date, "_", a six-digit time and a
            // trailing "_", matching the name createImageFile builds.
            fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        }
        Intent intent = new Intent(this, UploadFileService.class);
        intent.putExtra("path", path);
        // fileName is appended directly, so firebaseStoragePath is expected to end with its own
        // separator; if it is null, the text "null" becomes part of the path.
        intent.putExtra("firebaseStoragePath", firebaseStoragePath + fileName);
        intent.putExtra("firebaseDbPath", firebaseDbPath);
        startService(intent);
    }

    protected void createButtons() {
        LinearLayout buttonBar = findViewById(R.id.button_bar);
        // The child-count check makes this idempotent; onActivityResult calls it after every
        // successful result, so retakes don't add a second set of buttons.
        if (buttonBar.getChildCount() == 0) {
            createRetakeButton(buttonBar);
            // Share is skipped when the caller passed disableShare.
            if (!disableShare)
                createShareButton(buttonBar);
            createCompleteButton(buttonBar);
        }
    }

    protected void createRetakeButton(LinearLayout parent) {
        View retakeView = su.createButton(getString(R.string.retake), getString(R.string.redo_svg), parent, this);
        retakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes whatever file sits at the uri's path, if any; the outcome is only
                // printed, and the camera starts either way.
                File del = new File(mPhotoUri.getPath());
                if (del.exists()) {
                    if (del.delete()) {
                        System.out.println("file Deleted :" + mPhotoUri.getPath());
                    } else {
                        System.out.println("file not Deleted :" + mPhotoUri.getPath());
                    }
                }
                mPhotoUri = null;
                mDownloadUri = null;
                // Retake always opens the camera, even when the first image came from the gallery.
                takePicture();
            }
        });
    }

    protected void createShareButton(LinearLayout parent) {
        View shareView = su.createButton(getString(R.string.share), getString(R.string.share_alt_svg), parent, this);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    protected void createCompleteButton(LinearLayout parent) {
        View completeView = su.createButton(getString(R.string.complete), getString(R.string.check_svg), parent, this);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent completeIntent = new Intent();
                // The caller gets back the tag it passed, the unchanged storage folder path and
                // the local image path.
                completeIntent.putExtra("tag", tag);
                completeIntent.putExtra("firebaseStoragePath", firebaseStoragePath);
                String path = "/" + fileName + ".jpg";
                // The returned imagePath is the photo taken or picked here, else the shown
                // imagesFolder/fileName.jpg.
                completeIntent.putExtra("imagePath", mCurrentPhotoPath != null ? mCurrentPhotoPath : imagesFolder.getAbsolutePath() + path);
                setResult(RESULT_OK, completeIntent);
                finish();
            }
        });
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        if (fileName == null) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            fileName = imageFileName;
        }
        // Only builds the File object; the camera app creates the file when it writes to the
        // output uri.
        File image = new File(imagesFolder, fileName + ".jpg");

        // galleryAddPic and Complete read this path later, so this must run before the camera
        // starts.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void galleryAddPic() {
        // Asks the media scanner to index the new photo so it appears in the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    public void shareImage() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The read grant lets the receiving app open the content uri from the FileProvider.
        shareIntent.putExtra(Intent.EXTRA_STREAM, mPhotoUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Choose sharing method"));
    }


    private void takePicture() {
        progress = 0;
        completedClicked = false;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, the screen shows a toast and closes.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority passed is the package name, so it must match the FileProvider
                // authority the app declares.
                mPhotoUri = FileProvider.getUriForFile(this,
                        getPackageName(),
                        photoFile);
                // The camera writes the full-size image to this uri instead of returning a
                // thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        } else {
            Toast.makeText(this, "Cannot access camera.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    private void selectImageSource(Context c) {
        // The click handler compares item text, so these labels and the equals checks below must
        // change together.
        final CharSequence[] items ={ "Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("Choose your profile picture");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    takePicture();
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent pictureActionIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pictureActionIntent, REQUEST_IMAGE_PICKER);
                } else if (items[item].equals("Cancel")) {
                    // Cancel closes the whole screen, not only the dialog.
                    dialog.dismiss();
                    finish();
                }
            }
        });
        builder.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Returns true if the permission for the given request code is granted
    private boolean checkPermission(int requestCode) {
        // Any request code other than the two permission codes counts as not granted.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED)
                return false;
            else
                return true;
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                return false;
            else
                return true;
        }
        return false;
    }

    /**
     * Unknown request codes request nothing.
     */
    private void requestPermission(int requestCode) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, requestCode);
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If user attempts to deny permission, denial of permission first triggers
        // shouldShowRequestPermissionRationale to be true, then returns false on
        // subsequent attempts.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant checks the other permission and opens the source dialog once both are held; a
        // denial shows a toast and leaves the screen. An empty grantResults, as with an
        // interrupted request, does nothing.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If storage was denied earlier, requesting it again here restarts the chain
                    // through the storage branch.
                    if (checkPermission(REQUEST_STORAGE_PERMISSION)) {
                        selectImageSource(this);
                    } else {
                        requestPermission(REQUEST_STORAGE_PERMISSION);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // If the system would still show a rationale, the user gets an
                        // explanation; otherwise the message names the app, so the user can grant
                        // the permission in the system settings.
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                            Toast.makeText(mContext, R.string.camera_permission_rationale_hunt,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.camera_permission_denied,
                                    getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                        }
                    }
                    onBackPressed();
                }
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Mirrors the camera branch, so the grant order of the two permissions doesn't
                    // matter.
                    if (checkPermission(REQUEST_CAMERA_PERMISSION)) {
                        selectImageSource(this);
                    } else {
                        requestPermission(REQUEST_CAMERA_PERMISSION);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // The storage denial reuses the camera message resources, with a different
                        // rationale string than the camera branch.
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(mContext, R.string.camera_permission_rationale,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.camera_permission_denied,
                                    getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                        }
                    }
                    onBackPressed();
                }
            }
        }
    }
}
