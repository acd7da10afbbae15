/*
 * Base for the game's scenes, with helpers that add backgrounds. They cover a solid colour
 * background, a full-scene layer tiled with the brick texture, and a frame around a rectangle. The
 * frame is built from strip tiles along each edge plus four corner pieces. Each helper creates
 * renderers and hands them to the scene or to the given layer.
 */
package com.mirarix.brick.scene;

import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.background.SolidColorBackground;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegScene;

public abstract class BaseBrickScene extends SegScene {
	public static final ResLoader res = ResLoader.getInstance();
	public BaseBrickScene(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	protected void createSolidBackgroundForScene() {
		SolidColorBackground bgr = new SolidColorBackground(0, 0, getWidth(), getHeight());
		bgr.setSolidBgrColor(0, 0, 1);
		setBackground(bgr);
	}
	
	protected void createTiledBackgroundLayer() {
		SegLayer layerBgr = new SegLayer(0,0,_width, _height);
		int tileWidth = res.texTileBrick.getFrameWidth();
		int tileHeight = res.texTileBrick.getFrameHeight();

		
		int totalHeight = 0;
		int curWidth;

		// Tiles start at the top-left and repeat while the next row or column still starts inside
		// the scene, so the last row and column may extend past the edges. For example, a 100 wide
		// scene with 30 wide tiles gets tiles at 0, 30, 60 and 90.
		while (totalHeight < _height) {
			curWidth = 0;
			while (curWidth < _width) {
				SegObject objBrickTile = new SegObject(curWidth, totalHeight, tileWidth, tileHeight);
				objBrickTile.addSpritePart(new SegSprite(res.texTileBrick));
				
				layerBgr.addRenderer(objBrickTile);
				
				curWidth += tileWidth;
			}
			totalHeight += tileHeight;
		}
		
		addLayer(layerBgr);
	}
	
	/**
	 * Frames x,y,w,h in the layer's coordinates. The outer frame reaches half a border width
	 * beyond each side, each strip starts 20 in from both ends of its edge, and corners are added
	 * after all strips.
	 */
	protected void createPileRectangeRenderer(SegLayer layer,float x, float y, float w, float h) {
		float tilePileWidth = MapBuilder.BORDER_WIDTH * 2;
		float outerX = x - MapBuilder.BORDER_WIDTH / 2;
		float outerY = y - MapBuilder.BORDER_WIDTH / 2;
		float outerHeight = h + MapBuilder.BORDER_WIDTH;
		float outerWidth = w + MapBuilder.BORDER_WIDTH;
		
		//1. Build right pile
		float tilePileHeight = 13.36f * tilePileWidth;
		
		float curHeight = 0;
		float pileX = outerX + outerWidth - tilePileWidth;
		float pileY = outerY + 20;
		float pileHeight = outerHeight - 40;
		
		while(curHeight < pileHeight) {
			float thisY;
			// When the next tile would reach or pass the strip's end, it is shifted back to end
			// exactly there, overlapping the previous tile. curHeight then jumps past pileHeight
			// to stop the loop. For example, length 100 with 30 long tiles places them at 0, 30,
			// 60 and 70.
			if (curHeight + tilePileHeight >= pileHeight) {
				thisY = pileY + curHeight - (curHeight + tilePileHeight - pileHeight);
				curHeight = pileHeight + 10;
			} else {
				thisY = pileY + curHeight;
				curHeight += tilePileHeight;
			}
			
			SegObject pileTile = new SegObject(pileX, thisY, tilePileWidth, tilePileHeight);
			pileTile.addSpritePart(new SegSprite(res.texPileRight));
			layer.addRenderer(pileTile);
		}
		
		//2. Build left pile
		curHeight = 0;
		pileX = outerX;
		pileY = outerY + 20;
		pileHeight = outerHeight - 40;
		
		while(curHeight < pileHeight) {
			float thisY;
			// Same fitting as the right strip, along the left edge.
			if (curHeight + tilePileHeight >= pileHeight) {
				thisY = pileY + curHeight - (curHeight + tilePileHeight - pileHeight);
				curHeight = pileHeight + 10;
			} else {
				thisY = pileY + curHeight;
				curHeight += tilePileHeight;
			}
			
			SegObject pileTile = new SegObject(pileX, thisY, tilePileWidth, tilePileHeight);
			pileTile.addSpritePart(new SegSprite(res.texPileLeft));
			layer.addRenderer(pileTile);
		}
		
		//3. Build top
		float curLength = 0;
		pileX = outerX + 20;
		pileY = outerY;
		float pileLength = outerWidth - 40;
		
		while(curLength < pileLength) {
			float thisX;
			if (curLength + tilePileHeight >= pileLength) {
				thisX = pileX + curLength - (curLength + tilePileHeight - pileLength);
				curLength = pileLength + 10;
			} else {
				thisX = pileX + curLength;
				curLength += tilePileHeight;
			}
			
			// Top and bottom strips use the side tile size turned sideways: tilePileHeight long
			// and tilePileWidth thick.
			SegObject pileTile = new SegObject(thisX, pileY, tilePileHeight, tilePileWidth);
			pileTile.addSpritePart(new SegSprite(res.texPileTop));
			layer.addRenderer(pileTile);
		}
		
		//4. Build bottom
		curLength = 0;
		pileX = outerX + 20;
		// Places the bottom strip so its lower edge meets the frame's bottom edge.
		pileY = outerY + outerHeight - tilePileWidth;
		pileLength = outerWidth - 40;
		
		while(curLength < pileLength) {
			float thisX;
			if (curLength + tilePileHeight >= pileLength) {
				thisX = pileX + curLength - (curLength + tilePileHeight - pileLength);
				curLength = pileLength + 10;
			} else {
				thisX = pileX + curLength;
				curLength += tilePileHeight;
			}
			
			SegObject pileTile = new SegObject(thisX, pileY, tilePileHeight, tilePileWidth);
			pileTile.addSpritePart(new SegSprite(res.texPileBottom));
			layer.addRenderer(pileTile);
		}
		
		//5. 4 corners
		float RATIO = tilePileWidth / res.texPileTop.getFrameHeight();
		BrickDebug.log("---------------- RATIO PILE:" + RATIO);

		SegObject pileTl = new SegObject(outerX, outerY, res.texPileTopLeft.getFrameWidth() * RATIO, 
				res.texPileTopLeft.getFrameHeight() * RATIO);
		pileTl.addSpritePart(new SegSprite(res.texPileTopLeft));
		layer.addRenderer(pileTl);

		SegObject pileTr = new SegObject(
				outerX + outerWidth - res.texPileTopRight.getFrameWidth() * RATIO, 
				outerY, 
				res.texPileTopRight.getFrameWidth() * RATIO, 
				res.texPileTopRight.getFrameHeight() * RATIO);
		pileTr.addSpritePart(new SegSprite(res.texPileTopRight));
		layer.addRenderer(pileTr);

		SegObject pileBr = new SegObject(
				outerX + outerWidth - res.texPileBottomRight.getFrameWidth() * RATIO,
				outerY + outerHeight - res.texPileBottomRight.getFrameHeight() * RATIO, 
				res.texPileBottomRight.getFrameWidth() * RATIO, 
				res.texPileBottomRight.getFrameHeight() * RATIO);
		pileBr.addSpritePart(new SegSprite(res.texPileBottomRight));
		layer.addRenderer(pileBr);

		SegObject pileBl = new SegObject(outerX, 
				outerY + outerHeight - res.texPileBottomLeft.getFrameHeight() * RATIO, 
				res.texPileBottomLeft.getFrameWidth() * RATIO, 
				res.texPileBottomLeft.getFrameHeight() * RATIO);
		pileBl.addSpritePart(new SegSprite(res.texPileBottomLeft));
		layer.addRenderer(pileBl);
		
	}
		
}
