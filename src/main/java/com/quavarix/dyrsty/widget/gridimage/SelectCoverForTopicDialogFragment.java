package com.quavarix.dyrsty.widget.gridimage;

import android.support.v4.app.DialogFragment;

/**
 * Cover chooser of the text-and-photo views. They only hold a reference to it; none of them opens
 * it, so it has no content of its own.
 */
public class SelectCoverForTopicDialogFragment extends DialogFragment {
}
