package com.gallavia.yage;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * The app's one Glide module. Glide's annotation processor makes GlideApp from it.
 */
@GlideModule
public final class YageGlideModule extends AppGlideModule {

    /**
     * The adapters put their own tags on the image views that Glide loads into (MultiItemAdapter's
     * song cover), so Glide keeps its request under a tag key of its own.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        try {
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException alreadySet) {
            // Glide built again in the same process keeps the key set the first time.
        }
    }
}
