/*
 * Drives an endlessly scrolling two-image banner. The item count is Integer.MAX_VALUE, and each
 * position shows drawable position % 2. The first view-holder creation decodes
 * R.drawable.title_normal once to record its pixel size. Each later bind compares that height with
 * the image view's height to pick Glide's scaling mode.
 */
package com.welnotix.hearingtest.adapter

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.R
import com.bumptech.glide.RequestManager

class BannerAdapter(private var imageRids: List<Drawable>, var glide: RequestManager?): RecyclerView.Adapter<BannerAdapter.ViewHolder>() {

    var imageWidth=0
    var imageHeight = 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With fewer than two drawables, an odd position (index 1) returns without loading, so a
        // recycled holder keeps whatever image it last showed.
        if (imageRids.size <= position % 2)
            return
        // Posting defers the height check until the view has been laid out rather than reading it
        // at bind time.
        holder.imageView.post {
            val res = glide?.load(imageRids[position % 2])
            if (imageHeight > holder.imageView.height) {
                //中心位置保持原图
                res?.centerInside()?.into(holder.imageView)
            } else {
                //裁剪填充满页面但宽高变化
                res?.centerCrop()?.into(holder.imageView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Zero means the reference size has not been read yet, so only the first holder creation
        // decodes the resource.
        if (imageWidth==0){
            val option= BitmapFactory.Options()
            BitmapFactory.decodeResource(parent.resources, R.drawable.title_normal,option)
            imageWidth = option.outWidth
            imageHeight= option.outHeight
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.banner_item,parent,false)
        return ViewHolder(view)
    }


    override fun getItemCount() = Integer.MAX_VALUE


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById<ImageView>(R.id.image)
    }
}
