package com.obvidor.service.bg.jobscheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * The periodic job (id 1, every 10 min) BackEngine schedules after lazy init: each run makes sure
 * the back engine service is up, then finishes.
 */
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            Intent intent = new Intent("com.belvatro.security.back.BackEngine");
            intent.setPackage(getPackageName());
            startService(intent);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
