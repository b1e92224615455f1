/*
 * An Android screen for building a wallpaper: a background image is shown in fullImg, and image
 * stickers and rendered text are layered over it on a StickerView. Blend effects can also be
 * applied to the background with GPUImage. The background starts from a bundled asset and can be
 * replaced from the background chooser or from a gallery pick cropped to 9:16. Stickers come from
 * the sticker sheet, from a gallery pick sent through the cut-out screen, or from a bitmap of the
 * text dialog's view. The shared field chooserValue decides which of these two routes a gallery
 * result takes. Saving draws the sticker view into a bitmap on the UI thread, then writes it as a
 * PNG on a worker thread, through MediaStore on API 29 and later or into the public Pictures
 * folder on older releases.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.michaldrabik.tapbarmenulib.TapBarMenu;

import app.gallery.adapter.ThumbnailAdapter;
import app.gallery.listener.ThumbnailClickListener;
import app.wallpaper.picker.BackgroundChooserFragment;
import app.wallpaper.picker.EffectAdapter;
import app.wallpaper.picker.FilterType;
import app.wallpaper.picker.FontAdapter;
import app.wallpaper.picker.FontProvider;
import app.wallpaper.picker.ItemClickListener;
import app.wallpaper.picker.StickerBottomSheet;
import app.wallpaper.picker.crop.CropActivityResult;
import app.wallpaper.picker.crop.CropImageOptions;
import app.wallpaper.picker.sticker.AddStickerTask;
import app.wallpaper.picker.sticker.DeleteIconEvent;
import app.wallpaper.picker.sticker.DrawableSticker;
import app.wallpaper.picker.sticker.FlipIconEvent;
import app.wallpaper.picker.sticker.Sticker;
import app.wallpaper.picker.sticker.StickerIcon;
import app.wallpaper.picker.sticker.ZoomIconEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kunzisoft.androidclearchroma.ChromaDialog;
import com.kunzisoft.androidclearchroma.IndicatorMode;
import com.kunzisoft.androidclearchroma.colormode.ColorMode;
import com.kunzisoft.androidclearchroma.listener.OnColorChangedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;

import maa.retrowave_wallpapers_pro_version.R;
import maa.retrowave_wallpapers_pro_version.Utils.Eraser.CutOutActivity;
import maa.retrowave_wallpapers_pro_version.Utils.better_text.MagicTextView;
import maa.retrowave_wallpapers_pro_version.Utils.cropper.CropImageActivity;
import maa.retrowave_wallpapers_pro_version.Utils.cropper.CropImageView;
import maa.retrowave_wallpapers_pro_version.Utils.sticker.StickerView;

/**
 * Implements the callbacks of the background chooser, the sticker sheet and the color picker, so
 * each of those components reports its picks straight to this activity, which updates the shared
 * views and fields.
 */
public class PhotoEditor extends AppCompatActivity implements BackgroundChooserFragment.BackgroundListener, BackgroundChooserFragment.BackgroundGalleryListener, StickerBottomSheet.StickerListener, OnColorChangedListener {
    public BackgroundChooserFragment mbackgroundChooser;
    public StickerBottomSheet mStickerBSFragment;
    public ProgressBar progressbar;
    /**
     * Routes the next gallery result in onActivityResult: 1 sends the picked image to the 9:16
     * crop as a new background, and any other value sends it to the cut-out screen to become a
     * sticker. The callbacks set it (1 or 2) just before they launch the picker.
     */
    public int chooserValue=1;
    public ImageView back,save,fullImg;

    public TapBarMenu tapBarMenu;
    public StickerView stickerView;
    /**
     * originalImage is the base that every effect is blended onto, and it is replaced whenever a
     * new background is chosen. cleanBitmap is a mutable ARGB_8888 copy of it. bitmpResulat holds
     * the last blend output written by setEffectSelected.
     */
    public Bitmap originalImage,bitmpResulat,cleanBitmap;
    public ImageView bg,sticker,text,effect;
    public double mDensity=0.0;
    public File imageFile;
    public int bottombarHeight,actionBarHeight;
    public int bmWidth,bmHeight;
    public double viewRatio,bmRatio;
    public int viewWidth,viewHeight;
    /**
     * The measured size of fullImg, recorded once after each fetchData load and copied into the
     * sticker view's layout by onBackgroundClick. Both stay 0 until the first pre-draw after that
     * load.
     */
    public int stickerWidth,stickerHieght;
    public static final int PERMISSION_REQUEST_CODE = 1;
    public Dialog myDialog;
    public MagicTextView magicTextView;
    public FontProvider fontProvider;
    /**
     * The text outline color. It starts as white, and onColorChanged replaces it.
     */
    public int mColor=Color.WHITE;
    /**
     * The text outline width in pixels. It starts at 2, the border seek bar changes it, and
     * onColorChanged reuses it so that a color change keeps the current width.
     */
    public int mProgress=2;
    public String savedImagePath;
    public LinearLayout configaesethic;
    public ImageView backcongif;
    public RecyclerView recyerAesthtc;
    /**
     * Flips on each sticker click: true while the control icons are hidden, false while they are
     * shown.
     */
    public boolean clicked;
    public static final int GALLERY_CODE = 22;



    /**
     * Adds a bitmap as a new drawable sticker. Picks from the sticker sheet and text snapshots
     * both come through here, and the cut-out branch of onActivityResult repeats the same steps.
     */
    private void loadSticker(Bitmap bitmap)
    {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        DrawableSticker drawableSticker = new DrawableSticker(drawable);
        // add right away once laid out, otherwise after layout
        if (ViewCompat.isLaidOut(stickerView)) {
            stickerView.addStickerImmediately(drawableSticker, 1);
        } else {
            stickerView.post(new AddStickerTask(stickerView, drawableSticker, 1));
        }



    }
    /**
     * Has to run after setContentView, or every findViewById returns null. The two picker
     * fragments are created once here and reused on every show, and their listener fields point
     * back at this activity so their clicks reach the callbacks below.
     */
    public void initViews()
    {
        back=findViewById(R.id.back);
        save=findViewById(R.id.done);
        fullImg=findViewById(R.id.fullimg);
        stickerView=findViewById(R.id.sticker_view);
        tapBarMenu=findViewById(R.id.tapBarMenu);

        bg=findViewById(R.id.bg);
        sticker=findViewById(R.id.sticker);
        text=findViewById(R.id.text);
        effect=findViewById(R.id.effects);
        mbackgroundChooser=new BackgroundChooserFragment();
        mbackgroundChooser.backgroundListener = this;
        mbackgroundChooser.galleryListener = this;
        mStickerBSFragment = new StickerBottomSheet();
        mStickerBSFragment.listener = this;
        configaesethic=findViewById(R.id.configaestheticeffect);
        backcongif=findViewById(R.id.aestheticbackbtn);
        recyerAesthtc=findViewById(R.id.aesthetic_recycler);
        progressbar=findViewById(R.id.progressbar);

        // Tints the spinner by multiplying its drawable with the progress color resource.
        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progresscolor), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Handles three request codes: GALLERY_CODE for a raw pick, CutOutActivity.CROP_REQUEST_CODE
     * for the crop result, and 368 for the cut-out result. Any result other than RESULT_OK is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            CropImageView.CropResult cropResult = null;
            if (requestCode == GALLERY_CODE) {
                Uri uri = intent.getData();
                // A background pick goes to the crop screen with a fixed 9:16 ratio, so a
                // selection such as 900 wide comes back 1600 tall.
                if (chooserValue == 1) {
                    CropImageOptions options = new CropImageOptions();
                    options.fixAspectRatio = true;
                    options.aspectRatioX = 9;
                    options.aspectRatioY = 16;
                    // The options are validated before they are put in the bundle that the crop
                    // screen reads.
                    options.validate();
                    Intent cropIntent = new Intent();
                    cropIntent.setClass(this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    // The request code must match the branch below that reads the crop result.
                    startActivityForResult(cropIntent, CutOutActivity.CROP_REQUEST_CODE);
                } else {
                    // For a sticker pick, the URI is stored in private preferences under
                    // erasedImage before the cut-out screen starts. The intent itself carries only
                    // the crop flag.
                    String uriString = uri.toString();
                    SharedPreferences.Editor edit = getSharedPreferences("EraserSharedPreference", MODE_PRIVATE).edit();
                    edit.putString("erasedImage", uriString);
                    edit.apply();
                    Intent cutOutIntent = new Intent();
                    cutOutIntent.setClass(this, CutOutActivity.class);
                    cutOutIntent.putExtra("CUTOUT_EXTRA_CROP", true);
                    // 368 must equal the value checked in the final branch, where the cut-out
                    // bitmap becomes a sticker.
                    startActivityForResult(cutOutIntent, 368);
                }
            } else if (requestCode == CutOutActivity.CROP_REQUEST_CODE) {
                // The cropped image becomes the background: it is shown in fullImg and decoded
                // into originalImage, so later effects blend over it.
                Uri croppedUri;
                if (intent != null)
                    cropResult = (CropActivityResult) intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                croppedUri = cropResult.uri;
                if (croppedUri == null) return;
                // fullImg shows the image straight from the URI, without going through fetchData,
                // so stickerWidth and stickerHieght keep the size measured for the earlier
                // background.
                fullImg.setImageURI(croppedUri);
                try {
                    // If decoding throws, the view already shows the new image, but originalImage
                    // and cleanBitmap keep the previous background.
                    originalImage = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedUri);
                    cleanBitmap = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Every other OK result lands here, and only code 368 acts. The cut-out bitmap
                    // is decoded and added as a sticker, with the same layout check loadSticker
                    // uses.
                    if (requestCode == 368) {
                        Uri cutOutUri = intent != null ? intent.getParcelableExtra("CUTOUT_EXTRA_RESULT") : null;
                        Drawable drawable = new BitmapDrawable(getResources(), MediaStore.Images.Media.getBitmap(getContentResolver(), cutOutUri));

                        DrawableSticker drawableSticker = new DrawableSticker(drawable);
                        if (ViewCompat.isLaidOut(stickerView)) {
                            stickerView.addStickerImmediately(drawableSticker, 1);
                        } else {
                            stickerView.post(new AddStickerTask(stickerView, drawableSticker, 1));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onColorChanged(int mColor) {
        // Called with the color chosen in the picker. The color is always stored. The outline is
        // redrawn only once a text dialog has set magicTextView, using the current mProgress width
        // and the same miter settings as the border seek bar.
        this.mColor=mColor;
        if (magicTextView != null) {
            magicTextView.strokeWidth = (float)mProgress;
            magicTextView.strokeColor = mColor;
            magicTextView.strokeJoin = Paint.Join.MITER;
            magicTextView.strokeMiter = 10.0f;
            magicTextView.invalidate();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews needs the inflated layout, so it must follow this call.
        setContentView(R.layout.activity_photo_editor);

        initViews();


        back.setOnClickListener(v->
                finish());
        // The bundled default background is loaded before any user choice. The try-with-resources
        // closes the asset stream, and the cast expects the stream to decode as a bitmap drawable.
        try (InputStream asset = getAssets().open("backgrounddefault.jpg")) {
            originalImage= ((BitmapDrawable) Drawable.createFromStream(asset, null)).getBitmap();
            // fetchData loads asynchronously through Glide, so the measured sticker size is not
            // ready when onCreate returns.
            fetchData(originalImage);
            cleanBitmap=originalImage.copy(Bitmap.Config.ARGB_8888,true);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Every tool button first toggles the tap bar menu closed, then opens its own tool.
        bg.setOnClickListener(v->{
            tapBarMenu.toggle();
            mbackgroundChooser.show(getSupportFragmentManager(), mbackgroundChooser.getTag());
        });

        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapBarMenu.toggle();
                mStickerBSFragment.show(getSupportFragmentManager(), mStickerBSFragment.getTag());
            }
        });
        effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapBarMenu.toggle();

                // The effect adapter is rebuilt each time the panel opens, and the panel stays
                // visible until its back button hides it.
                getAestheticEffectFilters();
                configaesethic.setVisibility(View.VISIBLE);
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapBarMenu.toggle();
                showTextDialog();
            }
        });
        tapBarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapBarMenu.toggle();
            }
        });

        // Hiding the effect panel toggles the tap bar menu again, undoing the toggle the effect
        // button made.
        backcongif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                configaesethic.setVisibility(View.GONE);
                tapBarMenu.toggle();
            }
        });

        // saveAsNormal checks the storage permission first, so a save can also start later from
        // onRequestPermissionsResult.
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAds();
                saveAsNormal();
            }
        });






        // The three control icons (delete, zoom, flip) pair each drawable with the event that runs
        // when it is touched.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.iconEvent = new DeleteIconEvent();
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.iconEvent = new ZoomIconEvent();
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.iconEvent = new FlipIconEvent();
        // The click listener below keeps this same list so it can put the icons back on every
        // second click.
        List<StickerIcon> icons=new ArrayList<>();
        icons.add(deleteIcon);
        icons.add(zoomIcon);
        icons.add(flipIcon);
        fontProvider=new FontProvider(getResources());
        stickerView.setIcons(icons);
        // Stickers are unlocked, so they respond to touch. The view is redrawn after each setting
        // change.
        stickerView.locked = false;
        stickerView.invalidate();
        stickerView.constrained = true;
        stickerView.postInvalidate();

        stickerView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // each click toggles the control icons off and on
                if(!clicked)
                {

                    // Hides the control icons by giving the view an empty list. stickerSelected is
                    // set true here and is not cleared anywhere in this class.
                    stickerView.stickerSelected=true;
                    List<StickerIcon> noIcons=new ArrayList<>();
                    stickerView.setIcons(noIcons);
                    clicked=true;
                }
                else
                {
                    // Restores the original icon list captured when onCreate ran.
                    stickerView.setIcons(icons);
                    clicked=false;
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        };


    }

    /**
     * Adds one copy of the intent per activity that can handle it, each copy pinned to that
     * activity's package, and returns the list it was given. When no activity matches, the list
     * comes back unchanged.
     */
    public static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            // The copy keeps the action, data and extras of the template, and setPackage limits it
            // to the one app.
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
        }
        return list;
    }
    /**
     * Glide scales the bitmap to cover a 1080x1920 target and crops the center: a 2000x2000 image
     * scales by max(1080/2000, 1920/2000) = 0.96 to 1920x1920, then keeps the middle 1080 columns.
     * Once the result is displayed, a one-shot pre-draw listener records the measured size of
     * fullImg.
     */
    private void fetchData(Bitmap bitmap)
    {

        Glide.with(this)
                .asBitmap()
                .load(bitmap)
                .centerCrop()
                .into(new CustomTarget<Bitmap>(1080, 1920) {
                    @Override
                    public void onLoadCleared(Drawable placeholder) { }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // The listener has to be added after setImageBitmap, so the size it reads
                        // comes from the layout pass for the new image.
                        fullImg.setImageBitmap(resource);
                        fullImg.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // The listener removes itself on its first call, so each
                                        // load records the size once. Returning true lets that
                                        // frame draw.
                                        fullImg.getViewTreeObserver().removeOnPreDrawListener(this);
                                        stickerHieght = fullImg.getMeasuredHeight();
                                        stickerWidth = fullImg.getMeasuredWidth();
                                        return true;
                                    }
                                });
                    }
                });
    }


    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context with ViewPump, so the ViewPump interceptors apply to views
        // inflated by this activity.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(context));
    }

    /**
     * A null bitmap from the chooser is ignored. Otherwise the new background replaces
     * originalImage and is shown, and the sticker view is resized to the fullImg size recorded by
     * fetchData. If no measurement has happened yet, that size is 0 by 0.
     */
    @Override
    public void onBackgroundClick(Bitmap b){
        if(b!=null)
        {
            originalImage=b;
            fullImg.setImageBitmap(b);
            // Fresh layout params replace the old ones, and width and height are then overwritten
            // with the recorded pixel size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.END_OF);
            layoutParams.width=stickerWidth;
            layoutParams.height=stickerHieght;
            stickerView.setLayoutParams(layoutParams);

        }

    }

    @Override
    public void onBackgroundGalleryClick(int res){
        // Only a result of 1 acts. It marks the gallery pick as a background, opens the picker and
        // closes the chooser.
        if(res == 1){
            chooserValue = 1;
            pickBackgroundFromGallery();
            mbackgroundChooser.dismiss();
        }

    }

    @Override
    public void onStickerClick(Bitmap b) {
        loadSticker(b);
    }

    @Override
    public void onStickerGalleryClick(int res){
        if(res == 1){
            // A value of 2 makes onActivityResult send the pick to the cut-out screen instead of
            // the crop screen.
            chooserValue = 2;
            pickBackgroundFromGallery();
            mStickerBSFragment.dismiss();
        }
    }
    /**
     * A single save. onPreExecute hides the save button and draws the sticker view into a bitmap
     * on the UI thread. doInBackground writes that bitmap as a PNG. onPostExecute restores the
     * button and reports whether the path is null. An AsyncTask can run only once, so each save
     * creates a new instance.
     */
    @SuppressLint("StaticFieldLeak")
    public class saveWithStickers extends AsyncTask<Void, String, String>
    {
        // taken by onPreExecute on the UI thread, where the sticker view may be changed and drawn
        public Bitmap snapshot;

        @SuppressLint("WrongThread")
        @Override
        public String doInBackground(Void... voids) {
            Bitmap bitmap=snapshot;
            //save the image here
            // Add a specific media item.
            String fileName = "retro" + System.currentTimeMillis() + ".png";
            // The name includes the current time in milliseconds, so two saves within the same
            // millisecond would get the same name.
            String relativeLocation = "Pictures/retrowave_wallpapers";

            // From API 29 the image goes into MediaStore under a relative path. Older releases
            // write a file directly, which needs the storage permission checked in saveAsNormal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        relativeLocation);
                // The item stays pending while its bytes are written. A write that throws deletes
                // the item instead of publishing it, and the save reports the failure.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                // insert returns null if the item cannot be created. Nothing is then written, the
                // update is skipped, and the method returns null.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);


// You now have an URI to an empty file, and need to write to it. You will use a
// FileOutputStream.
                if (imageUri != null) {
                    // The descriptor is opened for writing and closed by the try-with-resources.
                    // The PNG is written at quality 100, a value the PNG format ignores.
                    try (ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(imageUri, "w", null)) {
                        if (fileDescriptor != null) {
                            FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor.getFileDescriptor());
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        // The half-written item is removed so that no empty entry is left pending.
                        resolver.delete(imageUri, null, null);
                        return null;
                    }
                }


// Now that we're finished, release the "pending" status so that other apps
// can see the image.
                contentValues.clear();
                // The values are cleared first, so the update changes only the pending flag, and
                // the display name and path are not written again.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);

                if (imageUri != null) {
                    resolver.update(imageUri, contentValues, null, null);
                }
                return imageUri != null ? imageUri.toString() : null;

            }else {
                // On releases before 29, the file is written under the shared Pictures directory
                // in a retrowave_wallpapers subfolder, which is created on first use.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/retrowave_wallpapers");
                FileOutputStream out = null;
                // out stays null when the folder can't be made or the file can't be opened. The
                // catch below turns the exception that compress then throws into a failed save.
                if (file.exists() || file.mkdirs()) {
                    // A timestamped name keeps one save from overwriting another.
                    File tmpFile = new File(file, fileName);

                    // The path is stored in a field before the stream opens, and it is what the
                    // task returns and what the media scan is given.
                    savedImagePath = tmpFile.getAbsolutePath();


                    try {
                        out = new FileOutputStream(tmpFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // PNG at quality 100. Once the stream is closed, the file is handed to
                    // galleryAddPic so gallery apps list it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    if (out != null) {
                        out.flush();
                        out.close();
                        //add the pictures to gallery
                        galleryAddPic(savedImagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Reached by the pre-29 branch alone, with the written file's path. A failed save
            // returns null, which onPostExecute reports.
            return savedImagePath;
        }
        @Override
        public void onPostExecute(String path)
        {
            super.onPostExecute(path);
            // This runs on the UI thread; a null path means doInBackground could not save.
            save.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            Toast.makeText(PhotoEditor.this, path != null ? "Saved" : "Cannot save the image", Toast.LENGTH_LONG).show();

        }
        @SuppressLint("SetTextI18n")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            save.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            Toast.makeText(PhotoEditor.this, "Saving ...", Toast.LENGTH_LONG).show();
            // currentSticker is cleared before drawing, so the snapshot is taken with no sticker
            // current.
            stickerView.currentSticker=null;
            // The snapshot has the view's exact pixel size. If the view has not been laid out yet,
            // a 0 size makes createBitmap throw.
            Bitmap bitmap=Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(bitmap);
            stickerView.draw(canvas);
            snapshot=bitmap;
        }

    }
    /**
     * Sends the media scanner a file URI for the saved PNG so it shows up in galleries. Only the
     * pre-29 save path calls this.
     */
    private void galleryAddPic(String savedImagePath) {
        Intent mediaScanIntent;
        mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(savedImagePath);
        // A file URI is built from the absolute path written by the pre-29 save path.
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    private boolean checkPermission() {
        // Checks only WRITE_EXTERNAL_STORAGE, the permission the pre-29 save path needs.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission() {

        // When a rationale is due, only a toast is shown and no request is made. The save then
        // starts only after the permission has been granted some other way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            // The answer arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
    @SuppressLint("CheckResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Checks the first result only, because a single permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant starts the save immediately, so the save tap that triggered the
                    // prompt still completes.
                    new saveWithStickers().execute();

                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }

    }

    private void saveAsNormal() {
        // From API 23 the permission is granted at runtime, so it is checked first. Below 23 it is
        // granted at install, and the save starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                new saveWithStickers().execute();
            } else {
                requestPermission();
            }
        }
        else {
            new saveWithStickers().execute();
        }
    }
    private void pickBackgroundFromGallery() {

        // The result comes back in onActivityResult with GALLERY_CODE, where chooserValue, set by
        // the caller, decides between crop and cut-out.
        startActivityForResult(getPickImageIntent(PhotoEditor.this), GALLERY_CODE);

    }

    private File createImageFile() {
        // A subfolder of the app-specific Pictures directory. It returns null if the folder cannot
        // be created, and otherwise always the same IMG.png inside it.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "retrowave_wallpapers");
        // Create a storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        return new File(mediaStorageDir, "IMG.png");

    }


    /**
     * Builds one ACTION_PICK intent per app that can pick images. The last one becomes the
     * chooser's main intent and the rest are offered as initial intents. With apps A, B and C, C
     * is the main intent and A and B are listed next to it. If no app matches, null is returned.
     */
    public Intent getPickImageIntent(Context context) {
        Intent chooserIntent = null;

        File tmpfile = createImageFile();

        Uri outputFileUri = null;

        if (Build.VERSION.SDK_INT > 23) {
            String packageName;
            packageName = getPackageName();
            outputFileUri = FileProvider.getUriForFile(getApplicationContext(),
                    packageName + ".fileproviderpicker", tmpfile);
        } else {
            outputFileUri = Uri.fromFile(tmpfile);
        }


        // The list is filled by addIntentsToList, one intent pinned to each matching package.
        List<Intent> intentList = new ArrayList<>();
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentList = addIntentsToList(context, intentList, pickIntent);

        if (intentList.size() > 0) {
            // remove takes the last intent out of the list, so it is not offered a second time
            // among the initial intents.
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "select image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }
        // null when intentList is empty, because the chooser is built only when at least one app
        // matched.
        return chooserIntent;
    }
    /**
     * Turns the text dialog's view into a sticker. The view is drawn in onPreExecute on the UI
     * thread, doInBackground only hands that bitmap on, and onPostExecute adds it as a sticker,
     * restores the UI and closes the dialog. The argument given to execute is not read; the
     * magicTextView field is used instead.
     */
    @SuppressLint("StaticFieldLeak")
    public class loadBitmapFromTextView extends AsyncTask<MagicTextView,MagicTextView,Bitmap>{
        // the dialog's text view, which execute is given, drawn by onPreExecute on the UI thread
        public Bitmap snapshot;

        /**
         * Only returns the bitmap onPreExecute drew, so that onPostExecute receives it.
         */
        @Override
        public Bitmap doInBackground(MagicTextView... magicTextViews) {
            return snapshot;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The sticker is added before the dialog is dismissed, while the field still refers to
            // this dialog's view.
            loadSticker(bitmap);
            progressbar.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            if(myDialog!=null)
            {
                myDialog.dismiss();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            snapshot=bitmapFromTextView(magicTextView);

        }
    }
    /**
     * Draws the text view into a transparent bitmap of the view's own size, with the background
     * drawable first and the text on top, so areas the view leaves transparent stay transparent in
     * the sticker.
     */
    private Bitmap bitmapFromTextView(MagicTextView textView) {

            // The size comes from layout. A view that has not been laid out has a width of 0,
            // which makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);


            // The background drawable is drawn with its current bounds, and the text is drawn over
            // it.
            Drawable background = textView.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }
            // The view draws its text, including the outline and foreground settings applied by
            // the dialog's controls.
            textView.draw(canvas);

            return bitmap;
    }


    private void showTextDialog()
    {
        // A new dialog is built on each open, and magicTextView and myDialog are replaced, so the
        // color picker, stroke settings and snapshot always act on the latest dialog.
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(true);
        myDialog.setContentView(R.layout.textedit);
        ImageView done,back;
        back =  myDialog.findViewById(R.id.back);
        done =  myDialog.findViewById(R.id.done);
        EditText editText=myDialog.findViewById(R.id.edtxt_one);
        RecyclerView recyclerView=myDialog.findViewById(R.id.recyclerView_txt);
        SeekBar seekBarsize,seekBarborder;
        seekBarsize=myDialog.findViewById(R.id.seekvolume);
        seekBarborder=myDialog.findViewById(R.id.seekbarborder);
        // Stored in the activity field, because onColorChanged and the snapshot task read it from
        // there.
        magicTextView=myDialog.findViewById(R.id.center);
        // Closing with back discards the text without making a sticker.
        back.setOnClickListener(v->
                myDialog.dismiss());
        RelativeLayout mainRelative=myDialog.findViewById(R.id.mainRelative);

        // The dialog stays open until the snapshot task's onPostExecute dismisses it.
        done.setOnClickListener(v->
        {
            showAds();
            // A new task per tap, because an AsyncTask instance can run only once.
            new loadBitmapFromTextView().execute(magicTextView);

        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Copies the typed text into the preview view on every edit. Concatenating with ""
                // turns the sequence into a String.
                magicTextView.setText(""+charSequence);
                magicTextView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A horizontal strip of texture thumbnails.
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        String[] images= {"https://i.imgur.com/i8a3xmy.jpg", "https://i.imgur.com/A3HfSMA.jpg", "https://i.imgur.com/3AV08UA.jpg", "https://i.imgur.com/vfIl3wu.jpg"
                , "https://i.imgur.com/Hy3n6DJ.jpg", "https://i.imgur.com/DHZPP2c.jpg", "https://i.imgur.com/wSPfj87.jpg",
                "https://i.imgur.com/xQ6vOHw.jpg","https://i.imgur.com/WA2f7a8.jpg","https://i.imgur.com/Uwd5ch6.jpg"};
        // Tapping a thumbnail loads that image with Glide and sets it as the text view's
        // foreground drawable, replacing any earlier texture.
        ThumbnailAdapter thumbnailAdapter=new ThumbnailAdapter(getApplicationContext(), Arrays.asList(images), new ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, String url) {



                // The application context ties this load to the app rather than to the dialog, and
                // the result is applied whenever it arrives.
                Glide
                        .with(getApplicationContext())
                        .load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                                // The view is invalidated so the new foreground drawable is drawn.
                                magicTextView.setForegroundDrawable(resource);
                                magicTextView.invalidate();
                            }
                        });
            }
        }, R.layout.picture_txt_horizontal);

        recyclerView.setAdapter(thumbnailAdapter);
       seekBarsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar position is used directly as the text size, so position 0 makes the
                // text size 0.
                magicTextView.setTextSize(progress);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        seekBarborder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Stored first, so that a later color change in onColorChanged keeps this
                        // width.
                        mProgress=progress;
                        magicTextView.strokeWidth = (float)progress;
                        magicTextView.strokeColor = mColor;
                        magicTextView.strokeJoin = Paint.Join.MITER;
                        magicTextView.strokeMiter = 10.0f;
                        magicTextView.invalidate();


            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });



        ImageView font,color;
        font=myDialog.findViewById(R.id.font);
        font.setOnClickListener(v->
        {
            // The same name list feeds both the adapter and the click handler, so a clicked
            // position maps back to its font name.
            List<String> fontnames = fontProvider.fontNames;
            final Dialog fontDialog = new Dialog(this);
            fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            fontDialog.setCancelable(true);
            fontDialog.setContentView(R.layout.fontlist);
            RecyclerView fontList = fontDialog.findViewById(R.id.recyclerView);
            fontList.setHasFixedSize(true);
            fontList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

            // One font per row in a single-column grid. Choosing a font sets the typeface and
            // closes only the font dialog.
            FontAdapter fontAdapter= new FontAdapter(this, fontnames, fontProvider, new ItemClickListener() {
                @Override
                public void onClick(View view, int adapterPosition) {
                    // The name at the clicked position is looked up in fontProvider to get its
                    // typeface.
                    magicTextView.setTypeface(fontProvider.getTypeface(fontnames.get(adapterPosition)));
                    fontDialog.dismiss();
                }
            });
            fontList.setAdapter(fontAdapter);
            fontDialog.show();

        });
        color=myDialog.findViewById(R.id.color);
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the color picker starting at black, with color mode index 0 and indicator
                // index 0 passed as arguments. The chosen color is applied in onColorChanged,
                // which this activity implements.
                ColorMode defaultColorMode = ChromaDialog.DEFAULT_MODE;
                IndicatorMode indicatorMode = IndicatorMode.DECIMAL;
                ColorMode colorMode = ColorMode.RGB;
                ChromaDialog localPicker = new ChromaDialog();
                // The initial color is fixed at black and does not reflect mColor.
                int initialColor = Color.BLACK;
                int indicatorModeIndex = 0;
                int colorModeIndex = 0;
                // These argument keys are the ones the picker's arguments are read under.
                Bundle args = new Bundle();
                args.putInt("arg_initial_color", initialColor);
                args.putInt("arg_color_mode", colorModeIndex);
                args.putInt("arg_indicator_mode", indicatorModeIndex);
                localPicker.setArguments(args);
                localPicker.show(getSupportFragmentManager(), "dialog");
            }
        });


        // Shown only after all listeners are wired, so the first interaction already reaches every
        // handler.
        myDialog.show();
    }

    /**
     * Fills the effect strip. A tapped effect whose bitmap has not loaded yet (null) only shows a
     * waiting toast. A loaded one is blended over originalImage, not over the image on screen, so
     * picking effect A and then effect B shows B alone over the background.
     */
    private void  getAestheticEffectFilters()
    {
        String[] images= {"https://live.staticflickr.com/65535/48001972373_0b84f1179c_o.jpg",
                "https://live.staticflickr.com/65535/48001951961_51eea44b0b_o.jpg",
                "https://farm8.staticflickr.com/7906/46550596742_79ddeefb7a_o.png",
                "https://live.staticflickr.com/65535/48032174752_f923065480_o.jpg",
                "https://farm5.staticflickr.com/4918/31428063437_070101ceb4_o.png",
                "https://farm5.staticflickr.com/4903/31428063497_38f419d267_o.png",
                "https://farm5.staticflickr.com/4886/46316202762_91a644dfe0_o.png",
                "https://farm5.staticflickr.com/4882/45454399215_2c51a638f1_o.png",
                "https://live.staticflickr.com/65535/48002394747_433dba19d7_o.jpg",
                "https://live.staticflickr.com/65535/48002394942_609f64261a_o.jpg",
                "https://live.staticflickr.com/65535/48002451316_d036bd33e9_o.jpg",
                "https://live.staticflickr.com/65535/48018431037_429d532d58_o.jpg",
                "https://live.staticflickr.com/65535/48018431157_c7d92d3dc7_o.jpg",
                "https://live.staticflickr.com/65535/48018431782_0a0c3ddebd_o.jpg",
                "https://live.staticflickr.com/65535/48018415186_e9d2930e95_o.jpg",
                "https://live.staticflickr.com/65535/48018430158_360cf42736_o.jpg",
                "https://live.staticflickr.com/65535/48018430493_8ccf8b0c87_o.jpg",
                "https://live.staticflickr.com/65535/48032066806_e41be697fc_o.jpg"};
        // The callback receives the tapped view and the effect bitmap, and null means that bitmap
        // is still loading.
        EffectAdapter adapter= new EffectAdapter(this.getApplicationContext(),
                Arrays.asList(images), (view, bitmap) ->
        {
            // A non-null bitmap starts a new blend task; a null one only shows the toast.
            if(bitmap!=null)
            {
                // The effect bitmap is argument 0 and the base image argument 1, which is the
                // order doInBackground reads them in.
                new setEffectSelected().execute(bitmap,originalImage);
            }
            else
            {
                Toast.makeText(this, "Waiting for image ...", Toast.LENGTH_SHORT).show();
            }


        });
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this.getApplicationContext(), RecyclerView.HORIZONTAL, false);
        recyerAesthtc.setLayoutManager(linearLayoutManager);
        recyerAesthtc.setHasFixedSize(true);
        recyerAesthtc.setAdapter(adapter);
    }
    /**
     * Blends the effect bitmap (argument 0) over the base (argument 1) with an alpha blend filter
     * on a worker thread, then shows the result in fullImg. The spinner and save button are
     * swapped while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    public class setEffectSelected extends AsyncTask<Bitmap,Void,Bitmap>
    {

        @Override
        public Bitmap doInBackground(Bitmap... bitmaps) {
           FilterType filter=FilterType.BLEND_ALPHA;

            // The overlay that the filter mixes into the base image.
            Bitmap effectBitmap = bitmaps[0];

            GPUImageAlphaBlendFilter blendFilter = null;

            if (filter != filter) {
                throw new IllegalStateException("No filter of that type!");
            }
            // If loading the effect bitmap throws, blendFilter is set to null and the render below is
            // skipped.
            try {
                // The effect bitmap becomes the filter's second input, and the base passed to
                // getBitmapWithFilterApplied becomes the first.
                blendFilter=new GPUImageAlphaBlendFilter();
                blendFilter.setBitmap(effectBitmap);
            }
            catch (Exception e)
            {
                 e.printStackTrace();
                 blendFilter = null;
            }

            if (blendFilter != null) {
                // A new GPUImage per run, built on the application context so it is not tied to
                // this activity.
                GPUImage gpuImage=new GPUImage(PhotoEditor.this.getApplicationContext());
                gpuImage.setFilter(blendFilter);
                // The result has exactly the second bitmap's (the background's) pixel size.
                bitmpResulat=gpuImage.getBitmapWithFilterApplied(bitmaps[1]);
            }

            // bitmpResulat is a field. When setup of blendFilter failed, the render is skipped and
            // this returns the previous effect's output, or null if no effect ever finished.
            return bitmpResulat;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves the current image on screen, but the spinner and save button
            // are still restored.
            if(bitmap!=null)
            {
                fullImg.setImageBitmap(bitmap);
            }

            progressbar.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Hides the save button while the blend runs, so no save can start until onPostExecute
            // shows it again.
            progressbar.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);

        }
    }

    public void showAds()
    {

    }
}
