/*
 * Feeds a ListView with blocked-call rows, each showing a name, number, date, attempt count, a
 * coloured initial and a contact photo. getView reuses rows through a view holder kept in the
 * row's tag and fills each row from parallel lists by position. loadAvatar serves photos from an
 * in-memory cache keyed by phone number, or otherwise starts a BlackerAvatarTask. That task looks
 * up the contact in the background, then scales, caches and shows the result on the main thread.
 * The ImageView's tag holds the number it currently displays, so a late result for a recycled row
 * is dropped.
 */
package com.torsavio.master.antivirus.booster.cleaner1.call.blacker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.util.BlackerUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for blocked entries; names, numbers, dates, attempts and backgroundRes are read by
 * the same position and must be at least as long as names.
 */
public class BlackerListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<String> names;
    private ArrayList<String> numbers;
    private ArrayList<String> dates;
    private ArrayList<String> attempts;
    private final ArrayList<Integer> backgroundRes;
    private final ArrayList<String> extras;

    LayoutInflater inflater;
    /**
     * Keyed by phone number. It is read in getView and written in onPostExecute, both on the main
     * thread, so it needs no locking. Nothing removes entries, so it grows with each distinct
     * number shown.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public BlackerListAdapter(final Context context, ArrayList<String> names, ArrayList<String> numbers, ArrayList<String> dates, ArrayList<String> attempts, ArrayList<Integer> backgroundRes, ArrayList<String> extras) {
        this.context = context;
        this.names = names;
        this.numbers = numbers;
        this.dates = dates;
        this.attempts = attempts;
        this.backgroundRes = backgroundRes;
        this.extras = extras;
    }

    @Override
    public int getCount() {
        // The row count comes from names; getView then indexes the other lists at the same
        // position.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the lists change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BlackerViewHolder holder;

        // The inflater is fetched once, on the first row, and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored in the tag. A recycled row brings its holder back from the tag, which saves the
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rowview2, parent, false);
            holder = new BlackerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BlackerViewHolder) convertView.getTag();
        }

        holder.nameView.setText(names.get(position));
        holder.numberView.setText(numbers.get(position));
        holder.dateView.setText(dates.get(position));
        holder.attemptView.setText(attempts.get(position));

        // An empty name makes substring throw; the row then shows its background and no initial.
        try {
            holder.imageTextView.setBackgroundResource(backgroundRes.get(position));
            holder.imageTextView.setText(names.get(position).substring(0, 1).toUpperCase());
        } catch (Exception e) {
            holder.imageTextView.setText("");
        }

        loadAvatar(holder.avatarView, numbers.get(position));

        return convertView;
    }

    private void loadAvatar(ImageView avatarView, String phone) {
        // The view remembers the number it shows now, so a load for its earlier number is not shown.
        avatarView.setTag(phone);
        if (phone != null && phone.length() > 0) {
            if (bitmapCache.containsKey(phone)) {
                Bitmap bitmap = bitmapCache.get(phone);
                avatarView.setImageBitmap(bitmap);
            } else {
                // A cache miss starts an async load; scrolling quickly can start several loads for
                // the same number before the first one finishes. The default face shows meanwhile.
                avatarView.setImageResource(R.drawable.ic_face);
                BlackerAvatarTask task = new BlackerAvatarTask(avatarView, phone);
                BlackerUtils.runTask(task, new Void[0]);
            }
        } else {
            avatarView.setImageResource(R.drawable.ic_face);
        }
    }

    class BlackerViewHolder {
        TextView nameView;
        TextView numberView;
        TextView dateView;
        TextView attemptView;
        TextView imageTextView;
        ImageView avatarView;

        public BlackerViewHolder(View view) {
            nameView = view.findViewById(R.id.txtName);
            numberView = view.findViewById(R.id.txtNumber);
            dateView = view.findViewById(R.id.txtDate);
            attemptView = view.findViewById(R.id.txtAttempt);
            imageTextView = view.findViewById(R.id.txtImage);
            avatarView = view.findViewById(R.id.head_img);
        }
    }

    class BlackerAvatarTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imageView;
        private String phoneNumber;

        public BlackerAvatarTask(ImageView imageView, String phoneNumber) {
            this.imageView = imageView;
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs on a worker thread, so the contact lookups stay off the main thread.
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread, where the cache and the view are touched.
            showBitmap(bitmap);
        }

        protected Bitmap loadBitmap(Void... params) {
            BlackerUtils.cacheContact(context, phoneNumber);

            String contact_id = BlackerUtils.getContactId(context,
                    phoneNumber);
            // Only the photo branch parses the contact id. Without a photo, the bundled default
            // face is decoded and returned, so that bitmap also gets cached for the number.
            if (BlackerUtils.hasContactPhoto(context, phoneNumber)) {
                return BlackerUtils.getContactPhoto(context,
                        Long.parseLong(contact_id));
            } else {
                return BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_face);
            }
        }

        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // This is 60 dp in pixels: at density 2.0 it is 120, and at 3.0 it is 180.
                int maxSize = (int) (60 * context.getResources()
                        .getDisplayMetrics().density);
                // Scaled only when both sides exceed the limit, and always to a square. At a 120
                // px limit, a 200x150 photo becomes 120x120, while a 200x100 photo is kept as is
                // because its height is 100.
                if (bitmap.getWidth() > maxSize && bitmap.getHeight() > maxSize) { // If
                    // larger
                    // we
                    // scale
                    // down
                    // :-)
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxSize, maxSize,
                            true);
                }

                // The view may by now belong to a recycled row showing another number: it is set
                // only while it still shows this one.
                bitmapCache.put(phoneNumber, bitmap);
                if (phoneNumber.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
