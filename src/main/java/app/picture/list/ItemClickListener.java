/*
 * Click listener for picture rows, built from the adapter that binds them.
 */
package app.picture.list;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
  public ItemClickListener(PictureAdapter adapter) {}

  @Override
  public void onClick(View view) {}
}
