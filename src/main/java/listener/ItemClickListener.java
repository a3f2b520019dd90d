package listener;

/** Item click listener of the feedback attachments: an {@link OnItemClickListener}. */
public interface ItemClickListener<E> extends OnItemClickListener<E> {
}
