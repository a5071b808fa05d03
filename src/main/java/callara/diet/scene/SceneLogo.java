/*
 * Shows the logo image with a notice text for one timed animation. After that it frees the logo
 * and moves on to one of two scenes, depending on whether the user has already agreed in storage.
 */
package callara.diet.scene;

import android.graphics.Color;
import android.graphics.PointF;

import callara.common.Area;
import callara.common.Display;
import callara.common.animator.KeyFrameAnimator;
import callara.common.control.TextBox;
import callara.diet.App;
import callara.diet.GameResourcePath;

public class SceneLogo extends DietGameScene
{
	KeyFrameAnimator ani_logo = new KeyFrameAnimator(false);
	
	TextBox tbox_msg;
	
	public SceneLogo()
	{
		// Insert frames for logo animation
		ani_logo.addFrame(190);
		
		// Message text box
		tbox_msg = new TextBox(new Area(50, 600, 380, 400), 20, Color.BLACK);
		tbox_msg.setText("*이 게임은 패러디물로써 특정 게임과 관련이 없습니다.");
	}
	
	@Override
	public void onLoaded()
	{
		// Create logo if it is absent
		if (imgbank.get(GameResourcePath.img_logo) == null)
		{
			// The logo is loaded into the application image bank because onUpdate frees it once
			// the animation ends.
			App.getInstance().imgbank.put(GameResourcePath.img_logo, App.getInstance().loader);
		}
		
		// Logo animation
		ani_logo.reset();
		ani_logo.animate();
		
		tbox_msg.measureBoundary();
		
		super.onLoaded();
	}
	
	@Override
	public void onDraw()
	{
		display.setDebugMsg("drawing LogoMobine... " + gamedata.renderCount + ", " + ani_logo.getFrames());
		
		display.draw(GameResourcePath.img_logo, 0, 0);
		
		tbox_msg.onDraw();
	}
	
	@Override
	public void onTouchDown(PointF point) {}
	
	@Override
	public void onUpdate(int deltatime)
	{
		ani_logo.update();
		
		// Wait for the animation end
		if (!ani_logo.isAnimating())
		{
			// Unload the logo image
			App.getInstance().imgbank.release(GameResourcePath.img_logo);
			
			// Do rule check
			if (!App.getInstance().storage.isAgreed)
			{
				navigateTo(65568);
			}
			else
			{
				navigateTo(65600);
			}
		}
	}
	
	@Override
	public void bindDisplay(Display disp)
	{
		super.bindDisplay(disp);
		tbox_msg.bindDisplay(disp);
	}
}
