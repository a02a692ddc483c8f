/*
 * Parses the broker card reply into CardData, which has three parts: Info with the profile and its
 * evaluate list, a list of Comment entries, and Share with the share image, texts and path. Only
 * Comment implements Parcelable. The other classes are read only through their getters.
 */
package com.work.app.ztea.entity.broker;

import android.os.Parcel;
import android.os.Parcelable;

import com.work.app.ztea.entity.BaseEntity;

import java.util.List;

/** Broker business card: profile, comments, share. */
public class MyCard extends BaseEntity<MyCard.CardData> {
    /**
     * A part missing from the reply leaves its field null, so check info, lists and share before
     * using them.
     */
    public static class CardData {
        public Info info;
        public List<Comment> lists;
        public Share share;

        public Info getInfo() {
            return info;
        }

        public List<Comment> getLists() {
            return lists;
        }

        public Share getShare() {
            return share;
        }
    }

    public static class Info {
        public String name;
        public String mobile;
        public String image;
        public String ratings;
        public String rate;
        public String intruduce; // a page URL
        public List<String> evaluate;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImage() {
            return image;
        }

        public String getRatings() {
            return ratings;
        }

        public String getRate() {
            return rate;
        }

        public String getIntruduce() {
            return intruduce;
        }

        public List<String> getEvaluate() {
            return evaluate;
        }
    }

    /** Travels in a parcelable ArrayList extra ("list"). */
    public static class Comment implements Parcelable {
        public String nickname;
        public String user_image;
        public String content;
        public String crdate;

        public String getNickname() {
            return nickname;
        }

        public String getUser_image() {
            return user_image;
        }

        public String getContent() {
            return content;
        }

        public String getCrdate() {
            return crdate;
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so
         * this one is needed by any code that creates a Comment with new Comment().
         */
        public Comment() {
        }

        /**
         * Reads the four strings in exactly the order writeToParcel writes them. If one order
         * changes without the other, every field shifts; for example, content would land in
         * user_image.
         */
        protected Comment(Parcel in) {
            nickname = in.readString();
            user_image = in.readString();
            content = in.readString();
            crdate = in.readString();
        }

        /**
         * Writes nickname, user_image, content and crdate in that order. flags is unused because
         * every field is a plain string.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nickname);
            dest.writeString(user_image);
            dest.writeString(content);
            dest.writeString(crdate);
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this field by the exact name CREATOR, which must be public static final.
         * newArray sizes the array when a parcel holds many comments.
         */
        public static final Creator<Comment> CREATOR = new Creator<Comment>() {
            @Override
            public Comment createFromParcel(Parcel in) {
                return new Comment(in);
            }

            @Override
            public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };
    }

    public static class Share {
        public String image;
        public String share;
        public String title;
        public String content;
        public String path;

        public String getImage() {
            return image;
        }

        public String getShare() {
            return share;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPath() {
            return path;
        }
    }
}
