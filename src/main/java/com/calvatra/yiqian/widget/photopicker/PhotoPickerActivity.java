/*
 * Starts the system content picker for images, allowing several picks when more than one is
 * wanted. It then turns whatever comes back into at most selectCount Uris in the result Intent, or
 * into RESULT_CANCELED when nothing usable came back. The activity has no layout and finishes as
 * soon as the picker answers.
 */
package com.calvatra.yiqian.widget.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图: asks the system picker for up to select_count pictures and returns their Uris as a
 * Parcelable[] in the extra "lord.intent.extra.DATA".
 */
public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "select_count";
    public static final String EXTRA_DATA = "lord.intent.extra.DATA";
    private static final int REQUEST_PICK = 1;

    private int selectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing, zero or negative count becomes 1, which also turns off multiple selection
        // below.
        selectCount = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 1));
        // When the activity is recreated with saved state, the picker from the first creation is
        // still pending, so a second one is not started.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectCount > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Several picks arrive as ClipData and are cut to selectCount; with a count of 3
                // and five images chosen, only the first three are returned.
                for (int i = 0; i < clip.getItemCount() && uris.size() < selectCount; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // A cancel, a null Intent and an empty selection all end here the same way.
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA, uris.toArray(new Parcelable[uris.size()])));
        }
        finish();
    }
}
