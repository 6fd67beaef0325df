package com.norralio.youbao.widget.etsyblur;

/**
 * The default policy that is used when none is set
 * This policy simply processes async if not in the foreground
 */
public class SimpleAsyncPolicy implements AsyncPolicy{

	@Override
	public boolean shouldAsync(boolean forground, long imagePixels) {
		// Image size is ignored; only leaving the foreground triggers async processing.
		return !forground;
	}

	@Override
	public void putSampleData(boolean didAsync, long imagePixels, long time) {
		
	}
	
}
