package com.baidu.location.indoor;

import java.util.TimerTask;

/**
 * The StepDetector's timer task: each run looks for a step in the latest sensor readings.
 */
class UpdateDataTask extends TimerTask {
    final StepDetector owner;

    UpdateDataTask(StepDetector detector) {
        owner = detector;
    }

    @Override
    public void run() {
        owner.detectStep();
    }
}
