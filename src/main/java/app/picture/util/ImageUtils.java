/*
 * Static helpers for picking an image, turning a bitmap into an OpenGL ES 2.0 texture, and a few
 * string and HTTP checks. Picking runs in order: openImageChooser consults needsCameraPermission,
 * builds capture intents that write to the createTempImageUri file and gallery intents from
 * findImageIntents, then starts a chooser with request code 200. Later, resolveResultUri turns the
 * returned Intent into either the picked content uri or that same temp file. loadTexture follows
 * each GL step with checkGlError, which throws on the first reported error.
 */
package app.picture.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import okhttp3.HttpUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import maa.retrowave_wallpapers_pro_version.R;

public class ImageUtils {
  /**
   * Static, so whatever Context is stored here stays reachable for the life of the process; the
   * StaticFieldLeak lint check is suppressed for it.
   */
  @SuppressLint("StaticFieldLeak")
  public static Context appContext;

  // True when storage permission is missing and the uri cannot be opened without it.
  public static boolean canReadUri(Context context, Uri uri) {
    // Runtime permissions exist only from API 23, so older devices always get false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        boolean openFailed = true;

        // Opening the stream is a probe: any exception leaves openFailed true, while a null stream
        // still counts as a successful open.
        try {
          InputStream stream = context.getContentResolver().openInputStream(uri);
          if (stream != null) {
            stream.close();
          }

          openFailed = false;
        } catch (Exception e) {
        }

        if (openFailed) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * True only on API 23+ when the app's own manifest requests CAMERA (compared case-insensitively)
   * and it is not granted; an undeclared CAMERA or a failed package lookup gives false.
   */
  public static boolean needsCameraPermission(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String packageName = context.getPackageName();
      boolean declaresCamera = false;

      try {
        String[] requestedPermissions = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (requestedPermissions != null && requestedPermissions.length > 0) {
          for (String permission : requestedPermissions) {
            if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
              declaresCamera = true;
              break;
            }
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
      }

      if (declaresCamera && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        return true;
      }
    }

    return false;
  }

  public static void openImageChooser(Activity activity) {
    String title = activity.getString(R.string.pick_image_intent_chooser_title);
    ArrayList intents = new ArrayList();
    PackageManager packageManager = activity.getPackageManager();
    // While camera permission is still needed, capture intents are skipped, so the chooser lists
    // only gallery apps.
    if (!needsCameraPermission(activity)) {
      ArrayList cameraIntents = new ArrayList();
      // One output uri is shared by every capture intent; when it is null, EXTRA_OUTPUT is left
      // off.
      Uri outputUri = createTempImageUri(activity);
      Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      Iterator iterator = packageManager.queryIntentActivities(captureIntent, 0).iterator();

      while(iterator.hasNext()) {
        ResolveInfo info = (ResolveInfo)iterator.next();
        // Each matching camera activity gets its own explicit copy, so the chooser shows it as a
        // separate entry.
        Intent intent = new Intent(captureIntent);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        intent.setPackage(info.activityInfo.packageName);
        if (outputUri != null) {
          intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }

        cameraIntents.add(intent);
      }

      intents.addAll(cameraIntents);
    }

    // ACTION_PICK is tried only when no activity handles image GET_CONTENT.
    List galleryIntents = findImageIntents(packageManager, Intent.ACTION_GET_CONTENT, false);
    if (galleryIntents.size() == 0) {
      galleryIntents = findImageIntents(packageManager, Intent.ACTION_PICK, false);
    }

    intents.addAll(galleryIntents);
    Intent mainIntent;
    // The last collected intent becomes the chooser's main target and is removed, so it is not
    // listed twice. Example: three camera and two gallery intents make the second gallery intent
    // the main one, with four initial intents. With none, an empty Intent is used.
    if (intents.isEmpty()) {
      mainIntent = new Intent();
    } else {
      mainIntent = (Intent)intents.get(intents.size() - 1);
      intents.remove(intents.size() - 1);
    }

    Intent chooser = Intent.createChooser(mainIntent, title);
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[])intents.toArray(new Parcelable[intents.size()]));
    // The result comes back to this activity's onActivityResult with request code 200.
    activity.startActivityForResult(chooser, 200);
  }

  /**
   * Needs a GL context current on the calling thread. It returns a nonzero texture name, and that
   * texture is still bound to GL_TEXTURE_2D when the method returns.
   */
  public static int loadTexture(Bitmap bitmap) {
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    checkGlError("glGenTextures");
    if (textures[0] != 0) {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      // Only level 0 is uploaded, which matches the non-mipmap GL_LINEAR min filter.
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
      checkGlError("texImage2D");
    }

    if (textures[0] != 0) {
      return textures[0];
    } else {
      Log.e("GLUtil", "Error loading texture (empty texture handle)");
      throw new RuntimeException("Error loading texture (empty texture handle).");
    }
  }

  /**
   * Always the same pickImageResult.jpeg in the external cache, so each capture overwrites the
   * last; null when there is no external cache directory.
   */
  public static Uri createTempImageUri(Context context) {
    File cacheDir = context.getExternalCacheDir();
    return cacheDir != null ? Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg")) : null;
  }

  // Falls back to the camera output uri unless the result carries picked data.
  public static Uri resolveResultUri(Context context, Intent data) {
    // Example: null data or data without a uri gives the temp file; a uri with
    // ACTION_IMAGE_CAPTURE also gives the temp file; a gallery content uri is returned as is.
    boolean isCamera = true;
    if (data != null && data.getData() != null) {
      String action = data.getAction();
      if (action == null || !action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
        isCamera = false;
      }
    }

    // isCamera is false only after data was checked non-null, so data.getData() cannot run on null
    // data.
    return !isCamera && data.getData() != null ? data.getData() : createTempImageUri(context);
  }

  /**
   * Example: path "/img" and query "w=2" give "/img?w=2"; a null query leaves the path alone.
   */
  public static String toPathWithQuery(HttpUrl url) {
    String path = url.encodedPath();
    String query = url.encodedQuery();
    if (query != null) {
      path = path + "?" + query;
    }

    return path;
  }

  /**
   * Direct and in native byte order, as GL vertex arrays expect, at 4 bytes per float: size 3
   * allocates 12 bytes holding 3 floats.
   */
  public static FloatBuffer createFloatBuffer(int size) {
    FloatBuffer buffer = ByteBuffer.allocateDirect(4 * size).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer)buffer).position(0);
    return buffer;
  }

  public static List<Intent> findImageIntents(PackageManager packageManager, String action, boolean includeDocuments) {
    ArrayList result = new ArrayList();
    Intent baseIntent;
    // Compared with ==, so this branch is taken for the constant or an interned equal string.
    if (action == Intent.ACTION_GET_CONTENT) {
      baseIntent = new Intent(action);
    } else {
      baseIntent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    baseIntent.setType("image/*");
    Iterator resolveIterator = packageManager.queryIntentActivities(baseIntent, 0).iterator();

    Intent intent;
    while(resolveIterator.hasNext()) {
      ResolveInfo info = (ResolveInfo)resolveIterator.next();
      intent = new Intent(baseIntent);
      intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
      intent.setPackage(info.activityInfo.packageName);
      result.add(intent);
    }

    // Unless includeDocuments is true, the system DocumentsActivity entry is removed. break stops
    // right after list.remove, so the iterator is never advanced over the changed list, and at
    // most one entry is dropped.
    if (!includeDocuments) {
      Iterator iterator = result.iterator();

      while(iterator.hasNext()) {
        intent = (Intent)iterator.next();
        if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
          result.remove(intent);
          break;
        }
      }
    }

    return result;
  }

  /**
   * The target is created or truncated; data moves in 1024-byte chunks until read returns no
   * bytes.
   * A failure closes both streams and is thrown on to the caller.
   */
  public static void copyFile(File source, File target) throws IOException {
    FileInputStream input = new FileInputStream(source);
    FileOutputStream output = null;

    try {
      output = new FileOutputStream(target);
      byte[] buffer = new byte[1024];

      while(true) {
        int read = input.read(buffer);
        if (read <= 0) {
          break;
        }

        output.write(buffer, 0, read);
      }

      output.close();
      input.close();
    } catch (Throwable e) {
      if (output != null) {
        output.close();
      }
      input.close();
      throw e;
    }
  }

  /**
   * glGetError returns and clears one recorded error, so an error left by an earlier call is
   * reported under this operation's name. The message is the operation, then ": glError " and the
   * decimal code.
   */
  public static void checkGlError(String operation) {
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      Log.e("GLUtil", operation + ": glError " + error);
      throw new RuntimeException(operation + ": glError " + error);
    }
  }

  /**
   * Null is treated the same as a zero-length sequence.
   */
  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }

  /**
   * Same contract as String.regionMatches for any CharSequence: two Strings delegate to it, and
   * other types are compared char by char.
   */
  public static boolean regionMatches(CharSequence text, boolean ignoreCase, int offset, CharSequence other, int otherOffset, int length) {
    if (text instanceof String && other instanceof String) {
      return ((String)text).regionMatches(ignoreCase, offset, (String)other, otherOffset, length);
    } else {
      int remaining = text.length() - offset;
      int otherRemaining = other.length() - otherOffset;
      // Negative offsets or length, or a region running past either end, give false instead of
      // throwing. Example: text "abc", offset 1 and length 3 leave only 2 chars, so false. A
      // length of 0 gives true.
      if (offset >= 0 && otherOffset >= 0 && length >= 0 && remaining >= length && otherRemaining >= length) {
        int count = length;
        int index = offset;

        for(int otherIndex = otherOffset; count > 0; --count) {
          int nextIndex = index + 1;
          char current = text.charAt(index);
          int nextOtherIndex = otherIndex + 1;
          char otherCurrent = other.charAt(otherIndex);
          if (current != otherCurrent) {
            if (!ignoreCase) {
              return false;
            }

            // Both upper- and lower-case forms are compared, as String.regionMatches does, since
            // some characters match in only one of them.
            if (Character.toUpperCase(current) != Character.toUpperCase(otherCurrent) && Character.toLowerCase(current) != Character.toLowerCase(otherCurrent)) {
              return false;
            }
          }

          index = nextIndex;
          otherIndex = nextOtherIndex;
        }

        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Only the exact strings "GET" and "HEAD" return false; any other value, "get" included, returns
   * true, and a null method throws NullPointerException.
   */
  public static boolean permitsRequestBody(String method) {
    return !method.equals("GET") && !method.equals("HEAD");
  }
}
