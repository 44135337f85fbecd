/*
 * Shows the Chinese logo on orange for the first 20 frames and the other logo on white after that.
 * From 40 updates on, it replaces itself with MusicOptionScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {	//启动画面
	private Image logoImage;	//游戏logo图片
	private Image logoChnImage;	//中文logo

	private int	frameCount;	//帧数

	public SplashScreen() {
		// A failed load is ignored, and the image field stays null.
		try {
			this.logoImage = Globals.images.loadImage("/logo.png");
			this.logoChnImage = Globals.images.loadImage("/logoCHN.png");
		} catch(Exception localException) {}
	}

	public final void render(Graphics g) {
		if(this.frameCount < 20) {
			g.setColor(16748544);	//设置填充色为橙色
			g.fillRect(0, 0, 240, 320);	//填充整个画面
			// Anchor 33 is HCENTER|BOTTOM, and adding half the height centres the image on 160.
			// Example: height 80 puts the bottom at 200 and the top at 120.
			g.drawImage(this.logoChnImage, 120, 160 + ((this.logoChnImage.getHeight() >> 1) & 0xFFFFFFFF), 33);	//绘制中文logo到屏幕中心
		}

		else {
			g.setColor(16777215);	//设置填充色为白色
			g.fillRect(0, 0, 240, 320);	//填充整个画面
			// With the same anchor and no height offset, this logo sits just above the centre
			// line.
			g.drawImage(this.logoImage, 120, 160, 33);	//绘制logo到屏幕中心
		}
	}

	public final void update() {
		this.frameCount += 1;	//增加渲染帧计数
		if(this.frameCount >= 40) {
			Globals.screenManager.setLayer(new MusicOptionScreen());	//跳转到选择主页音乐的界面
		}
	}
}
