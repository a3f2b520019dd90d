/*
 * A single abstract method, so Java or Kotlin callers can pass a lambda.
 */
package listener;

import android.view.View;

/** A tap on a list item: the item, its view and its position. */
public interface OnItemClickListener<E> {
    void onItemClick(E item, View view, int position);
}
