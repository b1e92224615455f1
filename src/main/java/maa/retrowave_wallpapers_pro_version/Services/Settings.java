/*
 * Runs a settings screen for an animated GIF wallpaper. It previews the saved GIF inside a wrapper
 * layout and lets the user step its zoom, playback speed and rotation through fixed tables. A
 * background colour can come from a colour dialog, from a returned result, or from swatches taken
 * from the image. One WallpaperHelper instance holds the shared state (scale, speed,
 * backgroundColor, uri, bounds) that the click handlers, resizeGif and the colour callbacks read
 * and write. The apply button and setWallpaper resize, save the helper, may open the system
 * live-wallpaper chooser, and then close the screen.
 */
package maa.retrowave_wallpapers_pro_version.Services;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.kunzisoft.androidclearchroma.ChromaDialog;
import com.kunzisoft.androidclearchroma.IndicatorMode;
import com.kunzisoft.androidclearchroma.colormode.ColorMode;
import com.kunzisoft.androidclearchroma.listener.OnColorChangedListener;

import de.hdodenhof.circleimageview.CircleImageView;

import app.wallpaper.picker.util.FileCopier;
import app.wallpaper.picker.SetAsWallpaperTask;

import app.wallpaper.live.AppConfig;
import app.wallpaper.live.SuggestedColorClickListener;
import app.wallpaper.live.WallpaperHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

import maa.retrowave_wallpapers_pro_version.R;

import pl.droidsonroids.gif.GifImageView;

public class Settings extends AppCompatActivity implements OnColorChangedListener {

    /**
     * Holds the activity itself so anonymous listeners, where this is the listener, can hand it to
     * SetAsWallpaperTask.
     */
    public final AppCompatActivity activity = this;

    /**
     * Indexed by zoomIndex, which the minus and plus handlers keep within 0..8, so scale runs from
     * 0.25x to 4x. The default index 2 selects 1f, which means no scaling.
     */
    public final float[] zoomSteps = {.25f, .5f, 1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};
    /**
     * Indexed by speedIndex, which the handlers keep within 0..6, so speed runs from 0.25x to 4x.
     * The default index 2 selects normal speed 1f.
     */
    public final float[] speedSteps = {0.25f, 0.5f, 1f, 1.5f, 2f, 3f, 4f};

    public Button zoomButton;
    public CircleImageView previewImage;
    public RecyclerView suggestedList;
    public ColorAdapter adapter;

    public ImageView sizePlus, speedPlus, speedMinus, rotateButton;
    public ImageButton sizeMinus;
    public GifImageView gifView;
    public LinearLayout gifWrapper;
    public WallpaperHelper helper;
    public TextView bgText, sbText;
    public ImageView backButton;
    /**
     * Degrees applied to the preview, stepped by 45 and wrapped so it stays within 0..315.
     */
    public int rotation = 0;
    public int zoomIndex = 2;
    public int speedIndex = 2;


    /**
     * The adapter keeps this same list object, so colours appended by PaletteCallback show once
     * the adapter is notified.
     */
    public ArrayList<Integer> suggestedColors = new ArrayList<>();
    /**
     * Pixel floor for the wrapper height. onCreate raises it to a third of the screen height when
     * that is larger, so a 1920-pixel-tall screen gives 640.
     */
    public int minHeight = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns a picked colour in the "color" extra. The preview swatch, the wrapper
        // background and helper.backgroundColor are all updated so they stay in step.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                previewImage.setImageDrawable(new ColorDrawable(extras.getInt("color")));
                gifWrapper.setBackgroundColor(extras.getInt("color"));
                helper.backgroundColor = extras.getInt("color");
            }
        } else if (requestCode == SetAsWallpaperTask.SET_LIVE_WALL_REQUEST && resultCode == RESULT_OK) {
            // copy the picked file as the current live wallpaper gif
            try {
                // Request 553 copies the chosen file over currentlivewall.gif in the app's files
                // dir. A failed copy is logged and told in a toast.
                InputStream picked = getContentResolver().openInputStream(helper.uri);
                FileCopier.copy(picked, new File(getApplicationContext().getFilesDir(), "currentlivewall.gif"));
                Toast.makeText(getApplicationContext(), "Done !", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not copy the GIF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or every findViewById below returns null.
        setContentView(R.layout.activity_settings);

        sizePlus = findViewById(R.id.size_plus);
        sizeMinus = findViewById(R.id.size_minus);
        speedMinus = findViewById(R.id.speed_minus);
        speedPlus = findViewById(R.id.speed_plus);
        rotateButton = findViewById(R.id.rotate);

        previewImage = findViewById(R.id.imageView2);
        suggestedList = findViewById(R.id.recycle);
        zoomButton = findViewById(R.id.zoomit);
        bgText = findViewById(R.id.bgtxt);
        sbText = findViewById(R.id.sbtxt);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // The suggested-colour list scrolls horizontally.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        suggestedList.setLayoutManager(layoutManager);
        // Starts empty; swatches arrive later from PaletteCallback.
        adapter = new ColorAdapter(suggestedColors);
        suggestedList.setAdapter(adapter);

        helper = new WallpaperHelper();
        // Loads the stored helper state before any handler reads scale, speed or uri.
        helper.reload(this);
        gifWrapper = findViewById(R.id.gif_wrapper);
        // On a small screen Math.max keeps the 100-pixel default: for example, 240 / 3 = 80, so
        // 100 is kept.
        minHeight = Math.max(screenBounds().height() / 3, minHeight);
        // The default background until a colour is picked or chosen.
        helper.backgroundColor = ContextCompat.getColor(this, R.color.blue_light);
        // Tapping the colour swatch opens a ChromaDialog that starts at black. The activity
        // implements OnColorChangedListener, whose onColorChanged applies a chosen colour.
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorMode defaultColorMode = ChromaDialog.DEFAULT_MODE;
                IndicatorMode indicatorMode = IndicatorMode.DECIMAL;
                ColorMode colorMode = ColorMode.RGB;
                ChromaDialog dialog = new ChromaDialog();
                Bundle args = new Bundle();
                args.putInt("arg_initial_color", Color.BLACK);
                args.putInt("arg_color_mode", 0);
                args.putInt("arg_indicator_mode", 0);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, 315 + 45 = 360, which wraps to 0. The value still advances when
                // there is no preview view, but it is applied only if gifView exists.
                rotation += 45;
                if(rotation >= 360) {
                    rotation = rotation - 360;
                }
                if (gifView != null) {
                    gifView.setRotation(rotation);
                }
            }
        });
        sizeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 0 (0.25x) is the lower stop. Going from the default 2 to 1 gives 0.5x.
                if (zoomIndex > 0) {
                    zoomIndex--;
                    // helper.scale is set before resizeGif and resize, because both read the new
                    // value.
                    helper.scale = zoomSteps[zoomIndex];
                    // resize based on the new scale
                    resizeGif(gifWrapper, gifView, helper.scale);

                    // apply the new scale to the previewed gif's bounds
                    if (gifView != null) {
                        Rect bounds = screenBounds();
                        helper.resize(helper.wrap(Settings.this, gifView.getDrawable()),
                                helper.scale, bounds.width(), bounds.height());
                    }
                }
            }
        });
        sizePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last index, 8 (4x), is the upper stop. Going from 2 to 3 gives 1.5x.
                if (zoomIndex < zoomSteps.length - 1) {
                    zoomIndex++;
                    helper.scale = zoomSteps[zoomIndex];
                    // resize based on the new scale
                    resizeGif(gifWrapper, gifView, helper.scale);

                    // apply the new scale to the previewed gif's bounds
                    if (gifView != null) {
                        Rect bounds = screenBounds();
                        helper.resize(helper.wrap(Settings.this, gifView.getDrawable()),
                                helper.scale, bounds.width(), bounds.height());
                    }
                }
            }
        });
        speedMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // helper.speed changes even when the drawable is not a GifDrawable. In that case it is
                // neither saved to "prefs" nor applied to the animation.
                if (speedIndex > 0) {
                    speedIndex--;
                    helper.speed = speedSteps[speedIndex];
                    if (gifView != null) {
                        // Only GifDrawables expose the speed control used below, so the saved
                        // value and the on-screen speed change together.
                        if (gifView.getDrawable() instanceof GifDrawable) {

                            // save speed to preferences
                            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                            editor.putFloat("speed", helper.speed);
                            editor.apply();
                            // GIFWallpaperService reads its speed from "PIXEL"/"GIF_SPEED".
                            getSharedPreferences("PIXEL", MODE_PRIVATE).edit().putFloat("GIF_SPEED", helper.speed).apply();

                            // update gif animation speed
                            ((GifDrawable) gifView.getDrawable()).setSpeed(helper.speed);
                        }
                    }
                }
            }
        });
        speedPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the minus handler: index 6 (4x) is the upper stop, and the same
                // GifDrawable check decides whether the speed is saved and applied.
                if (speedIndex < speedSteps.length - 1) {
                    speedIndex++;
                    helper.speed = speedSteps[speedIndex];
                    if (gifView != null) {
                        if (gifView.getDrawable() instanceof GifDrawable) {

                            // save speed to preferences
                            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                            // Kept under "prefs"/"speed" next to the "path" entry that onCreate
                            // reads.
                            editor.putFloat("speed", helper.speed);
                            editor.apply();
                            // GIFWallpaperService reads its speed from "PIXEL"/"GIF_SPEED".
                            getSharedPreferences("PIXEL", MODE_PRIVATE).edit().putFloat("GIF_SPEED", helper.speed).apply();

                            // update gif animation speed
                            ((GifDrawable) gifView.getDrawable()).setSpeed(helper.speed);
                        }
                    }
                }
            }
        });

        // get gif path from preferences
        helper.uri = Uri.parse(getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE).getString("path", ""));
        if (helper.uri == null) {
            findViewById(R.id.sb_Speed);
        } else {

            // A preview view is created only when applyUri accepts the uri. Otherwise gifView
            // stays null, and every handler skips its view work.
            if (helper.applyUri(this, helper.uri)) {

                // The GifImageView is built in code and becomes the wrapper's child, so resizeGif
                // can size both of them.
                gifView = new GifImageView(this);
                gifWrapper.addView(gifView);

                // preview gif
                if (gifView != null && helper.uri != null) {

                    gifView.setImageURI(helper.uri);

                    // The width wraps the drawable and the height fills the wrapper, centred.
                    // These params are the ones resizeGif later overwrites.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    gifView.setLayoutParams(params);


                }

                try {
                    // The palette is generated only when a bitmap can be read from the uri.
                    if (MediaStore.Images.Media.getBitmap(getContentResolver(), helper.uri) != null) {

                        // The bitmap from the saved uri is passed to Palette with a PaletteCallback.
                        // Read errors are only logged, and the screen keeps working without
                        // suggestions.
                        Palette.from(MediaStore.Images.Media.getBitmap(getContentResolver(), helper.uri)).generate(new PaletteCallback());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
// resize based on the new scale
        resizeGif(gifWrapper, gifView, helper.scale);
        // Apply button: it resizes against the screen size, saves the helper, and may launch the
        // system live-wallpaper chooser for this app's service.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gifView != null) {
                    if (gifView.getDrawable() != null) {
                        Rect bounds = screenBounds();
                        helper.resize(helper.wrap(Settings.this, gifView.getDrawable()),
                                helper.scale, bounds.width(), bounds.height());
                    }
                }

                // The save runs after the resize call, so it follows whatever that call changed on
                // the helper.
                helper.save(Settings.this);

                // When AppConfig.skipWallpaperChooser is set, no chooser is shown, but the screen
                // still finishes.
                if (!AppConfig.skipWallpaperChooser) {

                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(Settings.this, KosiTVGifWallpaperService.class));

                    // If no activity handles the chooser intent, startActivity throws. The error
                    // is only logged, and the screen still closes.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
        Button setAsButton =  findViewById(R.id.setas);
        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the outer activity field, because this here is the click listener. The task
                // receives the saved uri.
                new SetAsWallpaperTask(activity).execute(helper.uri);
            }
        });
    }

    /**
     * This is the full display size in pixels, used both as the resize target and for the
     * minHeight floor.
     */
    public final Rect screenBounds() {

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // The rect is anchored at 0,0, so width() and height() are the display's pixel sizes.
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Sizes the wrapper height and the GIF view from the drawable's bounds times scale, with the
     * wrapper never below minHeight. For example, with bounds 400 tall and minHeight 640: scale
     * 0.5 gives a 200-pixel view inside a 640 wrapper, while scale 2 makes both 800. The wrapper's
     * parent must be a LinearLayout for the cast below to succeed.
     */
    public final void resizeGif(LinearLayout wrapper, GifImageView gifView, float scale) {

        if (wrapper != null) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wrapper.getLayoutParams();

            if (gifView != null && gifView.getDrawable() != null) {

                // Writes into the helper's shared bounds as a side effect, so later readers of
                // helper.bounds see the last previewed size.
                helper.bounds.set(helper.wrap(Settings.this, gifView.getDrawable()));

                int h = (int) ((float) helper.bounds.height() * scale);

                if (h < minHeight) {
                    params.height = minHeight;
                } else {
                    params.height = (int) ((float) helper.bounds.height() * scale);
                }
                // Non-null because onCreate set these params on the view before the first resize.
                ViewGroup.LayoutParams imageParams = gifView.getLayoutParams();
                imageParams.width = (int) ((float) helper.bounds.width() * scale);
                imageParams.height = (int) ((float) helper.bounds.height() * scale);
                // Asks for a new layout pass so the changed width and height take effect.
                gifView.requestLayout();
            } else {
                // With no view or no drawable, the wrapper falls back to the floor height.
                params.height = minHeight;
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's inflation interceptors apply to this activity's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onColorChanged(int color) {

        // Applies the same three updates as request 1 in onActivityResult, so the dialog and the
        // returned result leave the screen in the same state.
        helper.backgroundColor = color;

        Drawable d = new ColorDrawable(color);
        previewImage.setImageDrawable(d);
        gifWrapper.setBackgroundColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Repeats the apply button's steps: resize, save, optional chooser, and finish. It takes a
     * View so it can serve as a click handler.
     */
    @SuppressLint("InlinedApi")
    public void setWallpaper(View view) {

        if (gifView != null) {
            if (gifView.getDrawable() != null) {
                Rect bounds = screenBounds();
                helper.resize(helper.wrap(Settings.this, gifView.getDrawable()),
                        helper.scale, bounds.width(), bounds.height());
            }
        }

        helper.save(Settings.this);

        // open preview for setting wallpaper if wallpaper chooser is not skipped
        if (!AppConfig.skipWallpaperChooser) {

            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, KosiTVGifWallpaperService.class));

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * Shows each suggested colour as a round swatch, reading straight from the shared list it was
     * given.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        public ArrayList<Integer> colors;

        public ColorAdapter(ArrayList<Integer> colors) {
            this.colors = colors;
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.suggested_color_item, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            holder.swatch.setImageDrawable(new ColorDrawable(colors.get(position)));
            // The listener gets this adapter and the position bound now. If the list changes
            // without a rebind, the captured position can refer to a different colour.
            holder.swatch.setOnClickListener(new SuggestedColorClickListener(this, position));
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView swatch;

            public ColorViewHolder(View itemView) {
                super(itemView);
                // The swatch must have the id suggested in the item layout, or swatch stays null
                // and binding fails.
                swatch = itemView.findViewById(R.id.suggested);
            }
        }
    }

    /**
     * Receives the Palette that generate() builds from the preview bitmap. It runs later than
     * onCreate, after the adapter is already attached.
     */
    public class PaletteCallback implements Palette.PaletteAsyncListener {
        @Override
        public void onGenerated(Palette palette) {
            // the GIF's palette swatches become the suggested background colours
            for (Palette.Swatch swatch : palette.getSwatches()) {
                // Adds every swatch in the order Palette returns them. No duplicate check is made,
                // so each callback adds its swatches again.
                suggestedColors.add(swatch.getRgb());
            }
            // The adapter does not watch the list, so without this call the new swatches would not
            // appear.
            adapter.notifyDataSetChanged();
        }
    }
}
