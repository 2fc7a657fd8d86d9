package com.cynetor.agenda.workers;

import a.WorkResult;
import a.WorkData;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class BootWorker extends Worker {
   /**
    * WorkManager's default factory creates workers through this exact two-argument constructor.
    */
   public BootWorker(Context appContext, WorkerParameters workerParams) {
      super(appContext, workerParams);
   }

   @Override
   public final WorkResult doWork() {
      // No work is done; every run returns a result built from WorkData.EMPTY.
      return new WorkResult(WorkData.EMPTY);
   }
}
