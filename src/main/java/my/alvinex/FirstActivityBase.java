/*
 * An Activity base that only declares the abstract EnterGame entry point.
 */
package my.alvinex;

import android.app.Activity;

//启动页基类：子类在EnterGame中开始热更新检查
public abstract class FirstActivityBase extends Activity {

    public abstract void EnterGame();
}
