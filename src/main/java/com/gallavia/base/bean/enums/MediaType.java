package com.gallavia.base.bean.enums;

/**
 * The media of a post: audio, video, both, or a video post whose video is missing.
 */
public enum MediaType {
    Audio,
    Video,
    Both,
    VideoHeMissVideo
}
