package com.cynetor.agenda.workers;

import android.content.Context;

import androidx.work.Data;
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
   public final Result doWork() {
      // No work is done; every run returns a success result built from Data.EMPTY.
      return Result.success(Data.EMPTY);
   }
}
