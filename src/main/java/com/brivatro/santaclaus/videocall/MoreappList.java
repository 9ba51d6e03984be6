/*
 * Builds three fixed Moreapp entries when the class loads. Each sets a name, an image resource, a
 * prompt text and a package-name string as its uri, and leaves the icon id and background colour
 * at 0.
 */
package com.brivatro.santaclaus.videocall;

public class MoreappList {

        public static Moreapp[] mores = {
                new Moreapp.Builder().setName("Prank Sound Collection").setImgRes(R.drawable.pranksound).setDis("Funny prank sound collection , Now link and download it? ").setUri("com.prank.airhorn.gun.sounds").create(),
                new Moreapp.Builder().setName("Meme Soundboard").setImgRes(R.drawable.meme).setDis("Funny meme soundboard collection, Now link and download it?").setUri("com.memes.soundboard.memesoundboard").create(),
                new Moreapp.Builder().setName("Gun Sound").setImgRes(R.drawable.guns).setDis("Funny guns sound collection, Now link and download it?").setUri("com.weaponsounds.gunsound.arma.weapons").create()
        };

}
