/*
 * A clip of media type PHOTO that carries a PAG animation file, played for the duration it is
 * given. The PAG file is transient and is gone after serialization.
 */
package com.prisario.mediasdk.module.entity;

import org.libpag.PAGFile;

/**
 * The opening-credits clip a theme puts before the first clip: it plays its PAG animation.
 */
public class MediaItemOpenCredit extends MediaItem {
    private static final long serialVersionUID = 1L;

    public transient PAGFile creditPagFile;

    public MediaItemOpenCredit() {
        // Uses the PHOTO type, so isImage is true and isVideo is false for this clip.
        super(MediaType.PHOTO);
    }

    public MediaItemOpenCredit(PAGFile creditPagFile, long duration) {
        this();
        this.creditPagFile = creditPagFile;
        // Sets duration through the base class; speed stays at 1, so getFinalDuration returns this
        // value.
        setDuration(duration);
    }

    public PAGFile getCreditPagFile() {
        return creditPagFile;
    }

    public void setCreditPagFile(PAGFile creditPagFile) {
        this.creditPagFile = creditPagFile;
    }
}
