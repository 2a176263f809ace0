/*
 * Declares an empty dialog fragment that adds nothing to its AppCompat base.
 */
package com.brametor.fastearn.Dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

public class BreakDialog extends AppCompatDialogFragment {

}
