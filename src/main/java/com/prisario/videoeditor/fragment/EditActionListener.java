/*
 * Callbacks through which an editing screen reports user actions, page switches, title changes and
 * layer item updates to its host.
 */
package com.prisario.videoeditor.fragment;

public interface EditActionListener {
    void onCancel();

    void onConfirm();

    void onPageSelected(int index);

    void onDismiss();

    void onReset();

    void onSave();

    void onUndo();

    void onClose();

    void onTitleChanged(String title);

    void onItemUpdated(String layerId, int configId, boolean updateTitle);
}
