// Stand-in for com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer (the
// DiscreteScrollView library, not served here): shapes an item by its position from the centre.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: 0 centred, -1 one item to the left, 1 one item to the right. */
    void transformItem(View item, float position);
}
