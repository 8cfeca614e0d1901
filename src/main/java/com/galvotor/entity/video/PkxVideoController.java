package com.galvotor.entity.video;

/**
 * Controls the video of a native ad that has one.
 */
public interface PkxVideoController {
}
