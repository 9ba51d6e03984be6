/*
 * Holds one promoted-app entry. Instances can only be made through the nested Builder, because the
 * constructor is private. Each setter writes a field on a single instance and returns the builder
 * for chaining.
 */
package com.brivatro.santaclaus.videocall;

import java.util.Random;

public class Moreapp {
    public String mName;
    public String mUri;
    public String mDis;

    public int mImgResId;
    public int mIconResId;
    private Random mRand;
    public int mBgColor;

    public static int NO_SOUND = -1;

    private Moreapp(){
        mRand = new Random();
    }

    public static class Builder{
        Moreapp mMoreapp;
        public Builder(){
            mMoreapp = new Moreapp();
        }
        /**
         * Returns the builder's one instance, so calling create again returns the same object, and
         * setters called afterwards still change it.
         */
        public Moreapp create(){
            return mMoreapp;
        }

        public Builder setName(String name){
            mMoreapp.mName = name;
            return this;
        }
        public Builder setUri(String uri){
            mMoreapp.mUri = uri;
            return this;
        }
        public Builder setDis(String dis){
            mMoreapp.mDis = dis;
            return this;
        }

        public Builder setImgRes(int imgid){
            mMoreapp.mImgResId = imgid;
            return this;
        }

        public Builder setIconResId(int iconId){
            mMoreapp.mIconResId = iconId;
            return this;
        }
        public Builder setBackgroundColor(int bgColor){
            mMoreapp.mBgColor = bgColor;
            return this;
        }
    }
}
