/*
 * An empty activity whose behaviour comes entirely from AbActivity.
 */
package com.zalvivio.mine;

import com.ab.activity.AbActivity;

public class MineActivity extends AbActivity {
	
}
