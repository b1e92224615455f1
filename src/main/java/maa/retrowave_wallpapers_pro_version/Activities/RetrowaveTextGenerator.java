/*
 * Lets the user pick a background image and a text-style image from two horizontal strips of fixed
 * URLs, type three lines of text, and then open ImageViewer with all five choices. A tap in either
 * strip stores the chosen URL in bg or txt and loads it into a preview. The generate button treats
 * a preview's drawable as proof that the choice has finished loading. The values are passed on as
 * extras only when all three fields are non-empty and both previews hold an image.
 */
package maa.retrowave_wallpapers_pro_version.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.gallery.adapter.ThumbnailAdapter;

import java.util.Arrays;

import maa.retrowave_wallpapers_pro_version.ImageViewer;
import maa.retrowave_wallpapers_pro_version.R;

public class RetrowaveTextGenerator extends AppCompatActivity {

    public ImageView bgselected,txtselected,back;

    public RecyclerView backgrounds,text;
    /**
     * bg and txt hold the last tapped URLs. They are set before the preview loads, so they can be
     * ahead of what the preview shows.
     */
    public String bg;
    public EditText textone,texttwo,textthree;
    public String txt;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated here pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrowave_text_generator);

        bgselected = findViewById(R.id.backgroundSelected);
        txtselected = findViewById(R.id.txtselected);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> finish());

        backgrounds = findViewById(R.id.recyclerView_backgrounds);
        // A horizontal, non-reversed list. setHasFixedSize tells RecyclerView that adapter changes
        // don't alter the list's own size.
        backgrounds
                .setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        backgrounds.setHasFixedSize(true);


        // Twelve background URLs, shown as thumbnails in this order.
        String[] backgroundsFilter = new String[]{
                "https://i.imgur.com/ou0vY59.jpg",
                "https://i.imgur.com/7D1wJlq.jpg",
                "https://i.imgur.com/5RGNpa0.jpg",
                "https://i.imgur.com/Dsr1KOP.jpg",
                "https://i.imgur.com/JqGo9E6.jpg",
                "https://i.imgur.com/zezqYrJ.jpg",
                "https://i.imgur.com/0rIj2zr.jpg",
                "https://i.imgur.com/QAwJrkx.jpg",
                "https://i.imgur.com/iuAVHsr.jpg",
                "https://i.imgur.com/rCWEc4O.jpg",
                "https://i.imgur.com/oeZ5plu.jpg",
                "https://i.imgur.com/axpkLxH.jpg"};

        backgrounds.setAdapter(new ThumbnailAdapter(getApplicationContext(), Arrays.asList(backgroundsFilter), (view, imageUri) -> {
            // The selection is recorded at once and the preview cleared; it shows the image only
            // when this selection's load finishes. A failed load leaves it empty, and a load for
            // an earlier tap is ignored.
            bg = imageUri;
            bgselected.setImageDrawable(null);
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(bg)
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {


                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (imageUri.equals(bg)) {
                                bgselected.setImageBitmap(resource);
                            }
                        }

                    });

        }, R.layout.picture_filter_horizontal));

        text = findViewById(R.id.recyclerView_txt);
        text.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        text.setHasFixedSize(true);


        // Ten text-style URLs, shown as thumbnails in this order.
        String[] txtFilter = new String[]{
                "https://i.imgur.com/i8a3xmy.jpg",
                "https://i.imgur.com/A3HfSMA.jpg",
                "https://i.imgur.com/3AV08UA.jpg",
                "https://i.imgur.com/vfIl3wu.jpg",
                "https://i.imgur.com/Hy3n6DJ.jpg",
                "https://i.imgur.com/DHZPP2c.jpg",
                "https://i.imgur.com/wSPfj87.jpg",
                "https://i.imgur.com/xQ6vOHw.jpg",
                "https://i.imgur.com/WA2f7a8.jpg",
                "https://i.imgur.com/Uwd5ch6.jpg"};

        // Follows the same pattern as the background strip: it records txt, clears the preview,
        // and shows the bitmap only if the loaded URL is still the current one. For example,
        // tapping A then B shows B even if A finishes last.
        text.setAdapter(new ThumbnailAdapter(getApplicationContext(), Arrays.asList(txtFilter), (view, imageUri) -> {
            txt = imageUri;
            txtselected.setImageDrawable(null);
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(txt)
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {


                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (imageUri.equals(txt)) {
                                txtselected.setImageBitmap(resource);
                            }
                        }

                    });

        }, R.layout.picture_txt_horizontal));


        textone = findViewById(R.id.edtxt_one);
        texttwo = findViewById(R.id.edtxt_two);
        textthree = findViewById(R.id.edtxt_three);
        LinearLayout generate = findViewById(R.id.buttongenerate);
        generate.setOnClickListener(v -> {

            // Each field must be non-empty. The text isn't trimmed, so spaces alone count as
            // filled.
            if (!textone.getText().toString().isEmpty()&& !texttwo.getText().toString().isEmpty()&& !textthree.getText().toString().isEmpty())
            {

                // Checks the preview drawables rather than bg and txt, so a selection whose load
                // is still pending, or has failed, blocks generation.
                if (txtselected.getDrawable()!= null && bgselected.getDrawable() != null )
                {


                    // ImageViewer receives the two URLs and the three strings under the keys
                    // below.
                    Intent intent = new Intent(this, ImageViewer.class);
                    intent.putExtra("bg",bg);
                    intent.putExtra("txt",txt);
                    intent.putExtra("textone",textone.getText().toString());
                    intent.putExtra("texttwo",texttwo.getText().toString());
                    intent.putExtra("textthree",textthree.getText().toString());
                    startActivity(intent);


                }else {
                    Toast.makeText(this, "Please Select Background & Text style first", Toast.LENGTH_SHORT).show();
                }


            }else {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
            }

        });



    }
}
