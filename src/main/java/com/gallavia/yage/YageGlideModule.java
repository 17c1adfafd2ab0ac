package com.gallavia.yage;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's one Glide module. Glide's annotation processor makes GlideApp from it.
 */
@GlideModule
public final class YageGlideModule extends AppGlideModule {
}
