/*
 * Supplies a Gallery with one image per valid project thumbnail, sized to the screen width. The
 * count comes from gallery.validCount, and both item and id are the position itself. getView
 * builds a new ImageView for each call and applies the styled background that is read once in the
 * constructor.
 */
package com.valmetec.threedeecamera;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class ProjectGalleryAdapter extends BaseAdapter {
    final ProjectGallery    gallery;
    private Context         context;
    int                     galleryItemBackground;
    
    public ProjectGalleryAdapter(ProjectGallery g, Context c) {
        this.gallery = g;
        context = c;

        // The styled attributes are read once, and recycle() releases the TypedArray as soon as
        // the resource id is copied.
        TypedArray attrs = context.obtainStyledAttributes(R.styleable.ProjectGallery);
        galleryItemBackground = attrs.getResourceId(
                R.styleable.ProjectGallery_android_galleryItemBackground, 0);
        attrs.recycle();
    }

    public int getCount() {
        // Positions 0 to validCount-1 index gallery.thumbnails, so the array needs a bitmap at
        // each of those positions.
        return gallery.validCount;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        
        imageView.setImageBitmap(gallery.thumbnails[position]);
        // Each image takes the display width minus 20 pixels; on a 1080-pixel display the width is
        // 1060.
        int width = gallery.getWindowManager().getDefaultDisplay().getWidth() - 20;
        double ratio = 1.0 * width / gallery.thumbnails[position].getWidth();
        // The height keeps the thumbnail's aspect ratio: a 530x400 thumbnail at width 1060 gives
        // ratio 2.0 and height 800.
        int height = (int) Math.floor(gallery.thumbnails[position].getHeight() * ratio);
        imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundResource(galleryItemBackground);
        return imageView;
    }
}
