/*
 * Keeps a fixed pool of 256 light records and draws the active ones additively from one sprite
 * texture. addLight and addLightRotate each take the first inactive slot; resetLights frees every
 * slot; render draws each active light shifted by the world offset. The light type chooses a
 * 128x128 region of the sprite and how it is placed or rotated. initLights must run first, since
 * it creates every pool entry and loads the texture.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;

public class Light {
    // lighting
    public static Light [] myLights=new Light[256];
    public static Texture mySprite;
    public static Color ambientColor=new Color();
    public static final int LightType_Up=0;
    public static final int LightType_Right=1;
    public static final int LightType_Down=2;
    public static final int LightType_Left=3;
    public static final int LightType_SphereTense=4;
    public static final int LightType_Sphere=5;
    public static final int LightType_SUN=6;
    public static final int LightType_BEAM=7;
    public static final int LightType_ROTATE=8;
    public static final int LightType_CLOUD1=9;

    /**
     * Fills every slot so the other methods can use entries without null checks; the texture is
     * created with mipmaps.
     */
    public static final void initLights(String path) {
        for(int i=myLights.length-1;i>=0;i--) {
            myLights[i]=new Light();
            myLights[i].setActive(false);
        }

        mySprite=new Texture(Gdx.files.internal(path), true);

        Globals.debug("Lights initialised");
    }


    /**
     * Slots are only deactivated; their old values stay until the next add overwrites them.
     */
    public static final void resetLights() {
        for(int i=0;i<myLights.length;i++) {
            myLights[i].setActive(false);
        }
    }

    int lightType;
    float x;
    float y;
    float red;
    float green;
    float blue;
    float alpha;
    float distance;
    float width;
    float height;
    boolean active=false;
    float rotate;



    /**
     * Only the colour is divided by 6; e.g. (0.6, 0.6, 0.6, 1) becomes (0.1, 0.1, 0.1, 1).
     */
    public static final void setAmbientLightDimmed(float r, float g, float b, float a) {
        ambientColor.set(r/6,g/6,b/6,a);
    }


    public static final void setAmbientLight(float r, float g, float b, float a) {
        ambientColor.set(r,g,b,a);
    }


    /**
     * Colour parts are capped at 1, but values below 0 and the alpha are not changed. The scan for
     * a free slot always starts at 0. The radius is stored as distance and scaled by 1.28 in
     * render.
     */
    public static final void addLight(int x, int y, float radius, int type, float r, float g, float b, float a) {
        int idx=0;
        if (r>1) r=1f;
        if (g>1) g=1f;
        if (b>1) b=1f;

        while (idx<Light.myLights.length && Light.myLights[idx].isActive()) {
            idx++;
        }

        if (idx<Light.myLights.length) {
            Light.myLights[idx].setLightType(type);
            Light.myLights[idx].setPosition(x, y);
            Light.myLights[idx].setColor(r, g, b, a);
            Light.myLights[idx].setDistance(radius);
            Light.myLights[idx].setActive(true);
        }
    }


    /**
     * Same as addLight, but the type is fixed to LightType_ROTATE and the rotate angle is stored
     * for render.
     */
    public static final void addLightRotate(int x, int y, float radius, float rotate, float r, float g, float b, float a) {
        int idx=0;
        if (r>1) r=1f;
        if (g>1) g=1f;
        if (b>1) b=1f;

        while (idx<Light.myLights.length && Light.myLights[idx].isActive()) {
            idx++;
        }

        if (idx<Light.myLights.length) {
            Light.myLights[idx].setLightType(LightType_ROTATE);
            Light.myLights[idx].rotate=rotate;
            Light.myLights[idx].setPosition(x, y);
            Light.myLights[idx].setColor(r, g, b, a);
            Light.myLights[idx].setDistance(radius);
            Light.myLights[idx].setActive(true);
        }
    }



    public int getLightType() {
        return lightType;
    }
    public void setLightType(int t) {
        this.lightType=t;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x=x;
        this.y=y;
    }
    /**
     * A new Color is built on each call, so render creates one per active light per frame.
     */
    public Color getColor() {
        return new Color(red,green,blue,alpha);
    }

    public void setColor(float r, float g, float b, float a) {
        this.red=r;
        this.green=g;
        this.blue=b;
        this.alpha=a;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float d) {
        this.distance=d;
    }

    public boolean isActive() {
        return active;
    }
    public void setActive(boolean a) {
        active=a;
    }



    public static final void render() {
        Render.batch.begin();

        // Additive blending (source alpha, one) makes overlapping lights add up in brightness.
        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        float xx,yy,r;

        for(int i=0;i<Light.myLights.length;i++) {
            if (Light.myLights[i].isActive()) {
                Render.batch.setColor(Light.myLights[i].getColor());
                xx=Light.myLights[i].getX()-World.offsetX;
                yy=Light.myLights[i].getY()-World.offsetY;

                // Drawn size is distance times 1.28; e.g. distance 100 gives a 128 px quad, the
                // same size as a sprite region.
                r=Light.myLights[i].getDistance()*1.28f;
                switch(Light.myLights[i].getLightType()) {
                    case LightType_Up:
                        // Centred across x, then shifted by 0.92 of the distance so the cone sits
                        // mostly to one side of the point.
                        xx+=-(Light.myLights[i].getDistance()*1.28f)/2;
                        yy+=-Light.myLights[i].getDistance()*0.92f;
                        Render.batch.draw(Light.mySprite, xx,yy,r,r,0,128,128,128,false,true);
                        break;

                    case LightType_Down:
                        xx=xx-Light.myLights[i].getDistance()*1.28f/2;
                        yy=yy+(Light.myLights[i].getDistance()*1.28f);
                        // The cone region is rotated 180 degrees about (r/2, 0) of the quad.
                        Render.batch.draw(Light.mySprite, xx,yy, r/2,0, r,r, 1,1,180, 0,128,128,128, false,true);
                        break;

                    case LightType_Left:
                        xx-=(Light.myLights[i].getDistance()*1.28f)/2;
                        yy-=(Light.myLights[i].getDistance()*1.28f);
                        // Rotated 270 degrees about (r/2, r), the middle of one quad edge, so the
                        // cone turns around that point.
                        Render.batch.draw(Light.mySprite, xx,yy, r/2,r, r,r, 1,1,270, 0,128,128,128, false,true);
                        break;

                    case LightType_Right:
                        xx-=(Light.myLights[i].getDistance()*1.28f)/2;
                        yy-=Light.myLights[i].getDistance()*1.28f;
                        Render.batch.draw(Light.mySprite, xx,yy, r/2,r, r,r, 1,1,90, 0,128,128,128, false,true);
                        break;


                    case LightType_SphereTense:
                        xx-=r/2;
                        yy-=r/2;
                        // Centred on the light; uses the region at (256, 0).
                        Render.batch.draw(Light.mySprite, xx,yy, r,r, 256,0,128,128,false,true);
                        break;


                    case LightType_SUN:
                        xx-=r/2;
                        yy-=r/2;

                        // Centred on the light; uses the region at (128, 128).
                        Render.batch.draw(Light.mySprite, xx,yy, r,r, 128,128,128,128,false,true);
                        break;


                    case LightType_BEAM:
                        xx-=r/2;
                        yy-=r/2;
                        Render.batch.draw(Light.mySprite, xx,yy, r,r, 0,128,128,128,false,true);
                        break;


                    case LightType_CLOUD1:
                        xx-=r/2;
                        yy-=r/2;
                        // Centred on the light; uses the region at (256, 128).
                        Render.batch.draw(Light.mySprite, xx,yy, r,r, 256,128,128,128,false,true);
                        break;


                    case LightType_ROTATE:
                        // Recomputes the position from scratch with the same offsets as Left and
                        // Right; the stored rotate angle is used instead of a fixed one, with the
                        // region at (128, 0).
                        xx=Light.myLights[i].getX()-World.offsetX-Light.myLights[i].getDistance()*1.28f/2;
                        yy=Light.myLights[i].getY()-World.offsetY-Light.myLights[i].getDistance()*1.28f;
                        Render.batch.draw(Light.mySprite, xx,yy, r/2,r, r,r, 1,1,Light.myLights[i].rotate, 128,0,128,128, false,true);
                        break;

                    default:
                        // LightType_Sphere and any unlisted type land here: centred, using the
                        // region at (0, 0).
                        xx-=r/2;
                        yy-=r/2;
                        Render.batch.draw(Light.mySprite, xx,yy, r,r, 0,0,128,128,false,true);
                        break;
                }
            }
        }
        Render.batch.end();
    }


}
