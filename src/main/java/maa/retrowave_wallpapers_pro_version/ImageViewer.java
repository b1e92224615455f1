/*
 * Runs a wallpaper text editor screen: it loads a background image and a texture from URLs passed
 * in the launching intent, lays three styled text views over them, and lets the user pick one by
 * double-tapping, then move it, resize it, recolor its text or stroke, change its stroke width and
 * join style, and change its font. The three selection fields selectedTextView, currentTextView
 * and fontTargetTextView are always set together, first when the texture finishes loading and then
 * on each double-tap, and every control reads one of them. Saving clears the selection borders,
 * checks the storage permission and runs SaveImageTask, which shows a progress bar, posts the
 * saving work to the UI thread through ImageSaveTask and restores the save button afterwards.
 */
package maa.retrowave_wallpapers_pro_version;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.target.CustomTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import app.listeners.ColorChangeListener;
import app.listeners.DismissClickListener;
import app.listeners.ColorPickClickListener;
import app.listeners.ImageSaveTask;
import app.wallpaper.picker.FontAdapter;
import app.wallpaper.picker.FontProvider;
import app.wallpaper.picker.ItemClickListener;

import java.util.List;

import maa.retrowave_wallpapers_pro_version.Utils.better_text.MagicTextView;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Activity that keeps its editor state in public fields, so helper listeners in other packages
 * that receive the activity, such as the color picker and save listeners, can read and change it.
 */
public class ImageViewer extends AppCompatActivity {



    /**
     * Color picker dialog most recently opened by showColorPicker; each call replaces it, and it
     * is kept here so listeners handed this activity can reach the open dialog.
     */
    public Dialog colorPickerDialog;

    /**
     * Builds and shows a new color picker dialog for the viewer with color preselected. isText and
     * isStroke are passed unchanged to the OK listener; the two callers pass (true, false) for the
     * text color swatch and (false, true) for the stroke swatch.
     */
    public static void showColorPicker(ImageViewer viewer, int color, final boolean isText, final boolean isStroke) {
        viewer.colorPickerDialog = new Dialog(viewer);
        viewer.colorPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewer.colorPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key and taps outside do not close it, leaving the OK and
        // Cancel buttons' listeners as the way out.
        viewer.colorPickerDialog.setCancelable(false);
        viewer.colorPickerDialog.setContentView(R.layout.colorpicker);
        Button ok = viewer.colorPickerDialog.findViewById(R.id.ok);
        Button cancel = viewer.colorPickerDialog.findViewById(R.id.cancel);
        ok.setText("OK");
        cancel.setText("Cancel");
        ok.setOnClickListener(new ColorPickClickListener(viewer, isText, isStroke));
        cancel.setOnClickListener(new DismissClickListener(viewer));
        LineColorPicker picker = viewer.colorPickerDialog.findViewById(R.id.picker);
        Context c = viewer.getApplicationContext();
        // Fixed palette of fifteen colors resolved through the application context, in this order:
        // white, black, then Material 500 shades from red round to blue grey.
        picker.setColors(new int[]{
                ContextCompat.getColor(c, R.color.white),
                ContextCompat.getColor(c, R.color.black),
                ContextCompat.getColor(c, R.color.md_red_500),
                ContextCompat.getColor(c, R.color.md_purple_500),
                ContextCompat.getColor(c, R.color.md_deep_purple_500),
                ContextCompat.getColor(c, R.color.md_blue_500),
                ContextCompat.getColor(c, R.color.md_light_blue_500),
                ContextCompat.getColor(c, R.color.md_cyan_500),
                ContextCompat.getColor(c, R.color.md_teal_500),
                ContextCompat.getColor(c, R.color.md_green_500),
                ContextCompat.getColor(c, R.color.md_yellow_500),
                ContextCompat.getColor(c, R.color.md_orange_500),
                ContextCompat.getColor(c, R.color.md_deep_orange_500),
                ContextCompat.getColor(c, R.color.md_brown_500),
                ContextCompat.getColor(c, R.color.md_blue_grey_500)});
        // Highlights the colour the caller passed, which is the selected text's current text or
        // stroke color.
        picker.setSelectedColor(color);
        // Colour changes while the user drags on the line go to a listener that also receives the
        // viewer.
        picker.setOnColorChangedListener(new ColorChangeListener(viewer));
        viewer.colorPickerDialog.show();
    }

    /**
     * Set by the two color swatch clicks just before the picker opens: true for the text swatch,
     * false for the stroke swatch, and set even when no text is selected and the picker is not
     * shown.
     */
    public boolean isPickingTextColor;

    /**
     * Round swatches showing the selected text's fill and stroke colors; tapping one opens the
     * color picker.
     */
    public CircleImageView textColorView;
    public CircleImageView strokeColorView;
    /**
     * Stroke width control with range 0 to 20; each step becomes half a unit of width.
     */
    public SeekBar strokeWidthSeekBar;
    public LinearLayout strokeStyleLayout;

    /**
     * Refreshes both swatches from tv by wrapping its current text color and its stroke color in
     * plain ColorDrawables; called on each double-tap selection.
     */
    public void updateColorPreviews(MagicTextView tv) {
        textColorView.setImageDrawable(new ColorDrawable(tv.getCurrentTextColor()));
        strokeColorView.setImageDrawable(new ColorDrawable(tv.getStrokeColor()));
    }

    public static Bitmap sharedBitmap;

    /**
     * Last size in sp applied by the increase or decrease button.
     */
    public float textSize;
    public MagicTextView topTextView, centerTextView, bottomTextView;
    /**
     * The selection: once set, all three point at the same text view. Moves, colors and stroke
     * settings use selectedTextView, the size buttons use currentTextView, and the font picker
     * writes to fontTargetTextView. All three stay null until the texture load finishes.
     */
    public MagicTextView selectedTextView, currentTextView, fontTargetTextView;
    public ImageView backgroundView, backButton, saveButton;
    public ImageButton
            leftButton,
            rightButton,
            upButton,
            downButton
            , increaseButton, decreaseButton;
    public ImageView fontButton;
    /**
     * Values from the launching intent: the background and texture URLs and the three text
     * strings. outputPath is the value SaveImageTask hands to onPostExecute.
     */
    public String bgUrl, textureUrl, topTextValue, centerTextValue, bottomTextValue, outputPath;
    public boolean saveRequested;
    public static String sharedText;
    public ProgressBar progressBar;
    public int pickedColor;
    /**
     * Supplies the font names and typefaces for the font dialog; built from the app resources in
     * onCreate.
     */
    public FontProvider fontProvider;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so view inflation
        // passes through ViewPump's interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; otherwise those lookups return
        // null.
        setContentView(R.layout.activity_test);
        textColorView = findViewById(R.id.textColor);
        strokeColorView = findViewById(R.id.strokeColor);
        strokeWidthSeekBar = findViewById(R.id.strokeWidth);
        strokeStyleLayout = findViewById(R.id.strokeStyle);
        backgroundView = findViewById(R.id.imgbg);
        // CENTER_CROP fills the whole view with the background and crops whatever overflows
        // instead of leaving empty bands.
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.save);
        progressBar = findViewById(R.id.progressBar);
        topTextView = findViewById(R.id.top);
        bottomTextView = findViewById(R.id.bottom);
        centerTextView = findViewById(R.id.center);
        leftButton = findViewById(R.id.left);
        fontProvider = new FontProvider(getResources());
        upButton = findViewById(R.id.up);
        downButton = findViewById(R.id.down);
        rightButton = findViewById(R.id.right);
        increaseButton = findViewById(R.id.icrease);
        decreaseButton = findViewById(R.id.decrease);
        fontButton = findViewById(R.id.font);
        // Extras are read as Serializable and cast to String, so each key must have been put as a
        // String or the cast throws; a missing key yields null.
        bgUrl = (String) getIntent().getSerializableExtra("bg");
        textureUrl = (String) getIntent().getSerializableExtra("txt");
        topTextValue = (String) getIntent().getSerializableExtra("textone");
        centerTextValue = (String) getIntent().getSerializableExtra("texttwo");
        bottomTextValue = (String) getIntent().getSerializableExtra("textthree");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads the background as a Bitmap through Glide with every disk cache strategy enabled,
        // so both the source and the resized result are cached. The request is tied to the
        // application context, not to this activity's lifecycle.
        com.bumptech.glide.Glide.with(getApplicationContext())
                .asBitmap()
                .load(bgUrl)
                .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                .into(new CustomTarget(1000, 1000) {
                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        Bitmap bitmap = (Bitmap) resource;
                        backgroundView.setImageBitmap(bitmap);
                    }

                    // Left empty, so the view keeps whatever bitmap it was last given.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
        // Each text view gets its own font from the app assets: axis for the center text, Gobold
        // Bold Italic for the bottom text, Streamster for the top text.
        Typeface fontTxt = Typeface.createFromAsset(getAssets(), "fonts/axis.otf");
        centerTextView.setTypeface(fontTxt);
        centerTextView.setText(centerTextValue);
        // The texture loads as a Drawable and is passed to the center text as its foreground
        // drawable.
        com.bumptech.glide.Glide.with(getApplicationContext()).load(textureUrl)
                .into(new com.bumptech.glide.request.target.SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        Drawable picture = (Drawable) resource;
                        centerTextView.setForegroundDrawable(picture);

                        // The center text becomes the first selection only here, after the texture
                        // arrives. Until then every control that needs a selection shows "Select
                        // Text First" or does nothing.
                        selectedTextView = centerTextView;
                        currentTextView = centerTextView;
                        fontTargetTextView = centerTextView;
                        // The imgbrdr border marks the selected text, and the other two lose
                        // theirs.
                        centerTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imgbrdr));
                        topTextView.setBackgroundDrawable(null);
                        bottomTextView.setBackgroundDrawable(null);

                    }
                });
        fontTxt = Typeface.createFromAsset(getAssets(), "fonts/Gobold Bold Italic.ttf");
        bottomTextView.setTypeface(fontTxt);
        // Replacing the empty string puts a space before every character and at both ends, so
        // "ABC" becomes " A B C ". trim then drops the outer spaces, leaving letter-spaced "A B
        // C".
        String space = bottomTextValue.replace("", " ");
        bottomTextView.setText(space.trim());
        fontTxt = Typeface.createFromAsset(getAssets(), "fonts/Streamster.ttf");
        topTextView.setTypeface(fontTxt);
        topTextView.setText(topTextValue);
        // Nothing waits for the image loads here: the progress bar is hidden and the save button
        // shown straight away, while the Glide requests may still be running.
        progressBar.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three borders are removed first, so no text is highlighted while the image
                // is saved.
                topTextView.setBackgroundDrawable(null);
                centerTextView.setBackgroundDrawable(null);
                bottomTextView.setBackgroundDrawable(null);
                saveRequested = true;
                // From Android M on, storage access is a runtime permission, so it is checked
                // before saving; older versions grant it at install and save directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(ImageViewer.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        new SaveImageTask().execute();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(ImageViewer.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(ImageViewer.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
                    } else {
                        // Request code 1 is the code onRequestPermissionsResult matches to start
                        // the save once the permission is granted.
                        ActivityCompat.requestPermissions(ImageViewer.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    new SaveImageTask().execute();
                }

            }
        });
        // Tints the spinner with progresscolor using MULTIPLY, which multiplies its existing
        // pixels by that color.
        progressBar.getIndeterminateDrawable().setColorFilter(getApplicationContext().getResources().getColor(R.color.progresscolor), PorterDuff.Mode.MULTIPLY);


        // Opens a dialog listing every font name from fontProvider. Picking one sets that typeface
        // on the font target text.
        fontButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final List<String> fonts = fontProvider.fontNames;
                final Dialog fontDialog = new Dialog(ImageViewer.this);
                fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so the dialog closes only through a font pick.
                fontDialog.setCancelable(false);
                fontDialog.setContentView(R.layout.fontlist);
                RecyclerView fontList = fontDialog.findViewById(R.id.recyclerView);
                fontList.setHasFixedSize(true);
                // A one-column grid lays the fonts out as a single vertical list.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                fontList.setLayoutManager(gridLayoutManager);
                FontAdapter fontAdapter = new FontAdapter(ImageViewer.this, fonts, fontProvider, new ItemClickListener() {
                    public void onClick(View view, int position) {
                        // Applies only when a text is selected. position indexes the same fonts
                        // list the adapter was given, and the dialog closes after any pick.
                        if (currentTextView != null) {
                            fontTargetTextView.setTypeface(fontProvider.getTypeface(fonts.get(position)));
                        }
                        fontDialog.dismiss();
                    }
                });
                fontList.setAdapter(fontAdapter);
                fontDialog.show();
            }
        });

        // Each arrow button shifts the selected text by 10 pixels along X or Y. The listener acts
        // on every touch event it receives, not only the press down, and returns false so the
        // button's own press handling still runs.
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(selectedTextView != null) {
                    selectedTextView.setX(selectedTextView.getX() - 10);
                    return false;
                } else {
                    Toast.makeText(ImageViewer.this, "Select Text First", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });

        // Lowers Y by 10 pixels per touch event, which moves the text up because screen Y grows
        // downwards.
        upButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(selectedTextView != null) {
                    selectedTextView.setY(selectedTextView.getY() - 10);
                    return false;
                } else {
                    Toast.makeText(ImageViewer.this, "Select Text First", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });

        // Raises Y by 10 pixels per touch event, moving the text down.
        downButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(selectedTextView != null) {
                    selectedTextView.setY(selectedTextView.getY() + 10);
                    return false;
                } else {
                    Toast.makeText(ImageViewer.this, "Select Text First", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });

        // Adds 10 pixels to X per touch event, moving the text right.
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(selectedTextView != null) {
                    selectedTextView.setX(selectedTextView.getX() + 10);
                    return false;
                } else {
                    Toast.makeText(ImageViewer.this, "Select Text First", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });
        // onSingleClick drops the highlight, onDoubleClick selects the text for editing
        bottomTextView.setOnClickListener(new com.pedromassango.doubleclick.DoubleClick(new com.pedromassango.doubleclick.DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A single tap only removes the border. The selection fields still hold this text,
                // so the controls keep acting on it.
                if(bottomTextView.getBackground() != null) {
                    bottomTextView.setBackgroundDrawable(null);
                }

            }
            // Makes this text the selection for every control, refreshes the color swatches from
            // it, and moves the border onto it.
            public void onDoubleClick(View view) {
                selectedTextView = bottomTextView;
                updateColorPreviews(selectedTextView);
                currentTextView = bottomTextView;
                fontTargetTextView = bottomTextView;
                bottomTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imgbrdr));
                centerTextView.setBackgroundDrawable(null);
                topTextView.setBackgroundDrawable(null);

            }
        }));
        // The center text uses the same single and double tap handling as the bottom text.
        centerTextView.setOnClickListener(new com.pedromassango.doubleclick.DoubleClick(new com.pedromassango.doubleclick.DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(centerTextView.getBackground() != null) {
                    centerTextView.setBackgroundDrawable(null);
                }

            }
            public void onDoubleClick(View view) {
                selectedTextView = centerTextView;
                updateColorPreviews(selectedTextView);
                currentTextView = centerTextView;
                fontTargetTextView = centerTextView;
                centerTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imgbrdr));
                topTextView.setBackgroundDrawable(null);
                bottomTextView.setBackgroundDrawable(null);

            }
        }));
        // The top text uses the same single and double tap handling as the other two.
        topTextView.setOnClickListener(new com.pedromassango.doubleclick.DoubleClick(new com.pedromassango.doubleclick.DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(topTextView.getBackground() != null) {
                    topTextView.setBackgroundDrawable(null);
                }

            }
            public void onDoubleClick(View view) {
                selectedTextView = topTextView;
                updateColorPreviews(selectedTextView);
                currentTextView = topTextView;
                fontTargetTextView = topTextView;
                topTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imgbrdr));
                centerTextView.setBackgroundDrawable(null);
                bottomTextView.setBackgroundDrawable(null);

            }
        }));
        increaseButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (currentTextView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    // getTextSize() returns pixels, while setTextSize(float) takes scaled pixels.
                    // Dividing by scaledDensity converts back before stepping. For example, 48px
                    // at scaledDensity 2 is 24sp, which becomes 25sp. Only the press's down event
                    // applies a step, so one tap is one step.
                    float sp = currentTextView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                    currentTextView.setTextSize(textSize = sp + 1);
                }
                // Returning false leaves the event unconsumed, so the button still shows its
                // pressed state.
                return false;
            }
        });

        decreaseButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (currentTextView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Same px-to-sp conversion as the increase button, but one sp smaller per
                    // press, and never below 1sp, so the text stays visible.
                    float sp = currentTextView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                    currentTextView.setTextSize(textSize = Math.max(1, sp - 1));
                }
                return false;
            }
        });

        textColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPickingTextColor = true;
                if (selectedTextView == null) {
                    Toast.makeText(ImageViewer.this, "Select Text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the picker on the selected text's current text color and flags the change
                // as a text color.
                ImageViewer.showColorPicker(ImageViewer.this, selectedTextView.getCurrentTextColor(), true, false);
            }
        });
        strokeColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPickingTextColor = false;
                if (selectedTextView == null) {
                    Toast.makeText(ImageViewer.this, "Select Text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same picker, starting from the selected text's stroke color and flagged as a
                // stroke change.
                ImageViewer.showColorPicker(ImageViewer.this, selectedTextView.getStrokeColor(), false, true);
            }
        });
        // Range and start value are set before the listener is attached, so the start value 4
        // fires no onProgressChanged and no toast appears while nothing is selected.
        strokeWidthSeekBar.incrementProgressBy(1);
        strokeWidthSeekBar.setMax(20);
        strokeWidthSeekBar.setProgress(4);
        strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress is halved, so the 0 to 20 range gives widths from 0 to 10 in steps of
                // 0.5; progress 4 maps to 2.0. fromUser is ignored, so changes made in code apply
                // too.
                float value = (float) progress / 2f;
                if (selectedTextView == null) {
                    Toast.makeText(ImageViewer.this, "Select Text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedTextView.setStrokeWidth(value);
                // invalidate redraws the text so the new width shows at once.
                selectedTextView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                // no-op
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                // no-op
            }
        });
        strokeStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popup menu anchored to the tapped stroke style row, inflated from menustroke.
                PopupMenu styleMenu = new PopupMenu(getApplicationContext(), v);
                styleMenu.getMenuInflater().inflate(R.menu.menustroke, styleMenu.getMenu());
                styleMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (selectedTextView == null) {
                            Toast.makeText(ImageViewer.this, "Select Text First", Toast.LENGTH_SHORT).show();
                            // Returning true marks the click as handled even though nothing
                            // changed.
                            return true;
                        }
                        // Each menu item maps to an integer passed to setStrokeStyle: round is 2,
                        // miter 0, bevel 1. Any other item returns without a redraw.
                        switch (item.getItemId()) {
                            case R.id.round: {
                                selectedTextView.setStrokeStyle(2);
                                break;
                            }
                            case R.id.miter: {
                                selectedTextView.setStrokeStyle(0);
                                break;
                            }
                            case R.id.bevel: {
                                selectedTextView.setStrokeStyle(1);
                                break;
                            }
                            default:
                                return true;
                        }
                        selectedTextView.invalidate();
                        return true;
                    }
                });
                styleMenu.show();
            }
        });
    }  // end on create


    @Override
    public void onBackPressed() {
        // Back finishes the activity directly.
        finish();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1, the storage request made by the save button, is handled; other
        // codes fall through.
        switch (requestCode) {
            case 1: {

                // An empty result array, as when the request is interrupted, counts as a denial. A
                // denial is only logged, and the user sees nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SaveImageTask().execute();

                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            }
        }
    }

    /**
     * Inner task, so it holds a reference to the activity. onPreExecute and onPostExecute run on
     * the UI thread around doInBackground, which runs on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        /**
         * Gives ImageSaveTask, which receives this task, access to the enclosing activity.
         */
        public ImageViewer viewer = ImageViewer.this;

        @Override
        public String doInBackground(Void... voids) {
            // Posts the ImageSaveTask runnable to the UI thread. runOnUiThread does not wait for
            // it, and the method returns whatever outputPath holds at that moment.
            runOnUiThread(new ImageSaveTask(this));
            return outputPath;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            // Restores the controls hidden in onPreExecute and shows "SAVED". The path argument is
            // not used here.
            progressBar.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            Toast.makeText(ImageViewer.this, "SAVED", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // INVISIBLE hides the save button but keeps its layout space, so the layout does not
            // shift and the button cannot be tapped again while the task runs.
            progressBar.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
        }
    }
}
