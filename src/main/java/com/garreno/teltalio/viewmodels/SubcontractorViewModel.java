/*
 * Loads subcontractor data through two lookups and publishes it as TripleKey summaries of id, name
 * and contract id. One LiveData holds the summary for a single subcontractor and the other holds a
 * contract's list of summaries. Each load subscribes on the provider's background scheduler, maps
 * the result to summaries and posts them, and any error is only logged. Every subscription goes
 * into one CompositeDisposable, which onCleared disposes so that pending loads stop posting.
 */
package com.garreno.teltalio.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.lookup.SubcontractorByIdLookup;

import providers3.SchedulerProvider;


import app.subcontractor.SubcontractorLoader;

import app.model2.TripleKey;

public final class SubcontractorViewModel extends ViewModel {

  /**
   * Collects the subscriptions from both load methods so that onCleared can cancel them all with
   * one call.
   */
  private final CompositeDisposable disposables;
  private final SchedulerProvider schedulerProvider;

  /**
   * Receives one TripleKey from loadSubcontractor.
   */
  private final MutableLiveData subcontractorLiveData;
  /**
   * Receives a list of TripleKey from loadSubcontractors.
   */
  private final MutableLiveData subcontractorsLiveData;

  private final SubcontractorLoader getSubcontractorsListUseCase;
  private final SubcontractorByIdLookup getSubcontractorUseCase;

  public SubcontractorViewModel(
      SubcontractorLoader getSubcontractorsListUseCase,
      SubcontractorByIdLookup getSubcontractorUseCase,
      SchedulerProvider schedulerProvider
  ) {
    this.getSubcontractorsListUseCase = getSubcontractorsListUseCase;
    this.getSubcontractorUseCase = getSubcontractorUseCase;
    this.schedulerProvider = schedulerProvider;

    disposables = new CompositeDisposable();

    subcontractorLiveData = new MutableLiveData<>();
    subcontractorsLiveData = new MutableLiveData<>();
  }

  /**
   * An empty Optional yields a summary with id -1 and whatever name a fresh Subcontractor has. The
   * contract id is null whenever the subcontractor has no contract.
   */
  private TripleKey summaryOf(final Optional optionalSubcontractor) {
    // Placeholder with id -1 when no subcontractor was found
    Subcontractor fallback = new Subcontractor();
    fallback.setId(-1);
    Subcontractor subcontractor = (Subcontractor) optionalSubcontractor.orElse(fallback);

    int id = subcontractor.getId().intValue();
    String name = subcontractor.getName();
    Contract contract = subcontractor.getContract();
    Integer contractID = contract != null
        ? contract.getId()
        : null;

    return new TripleKey(id, name, contractID);
  }

  public void loadSubcontractor(int subcontractorId) {
    // There is no observeOn, so map and the subscribe callbacks run on the background scheduler.
    // That is why the result is delivered with postValue, which may be called from any thread, and
    // not with setValue.
    Disposable subscription = SubcontractorViewModel.this
        .getSubcontractorUseCase
        .fetch(subcontractorId)
        .subscribeOn(schedulerProvider.backgroundScheduler())
        .map(found -> summaryOf((Optional) found))
        .subscribe(
            summary -> this.subcontractorLiveData.postValue(summary),
            throwable -> timber.log.Timber.e((Throwable) throwable)
        );

    // Registered so that clearing the ViewModel cancels a load that is still running.
    disposables.add(subscription);
  }

  public MutableLiveData getSubcontractorLiveData() {
    return subcontractorLiveData;
  }

  public MutableLiveData getSubcontractorsLiveData() {
    return subcontractorsLiveData;
  }

  /**
   * Each summary carries the requested contractID instead of reading the subcontractor's contract.
   * For example, contractID 7 with two subcontractors posts two keys that both end in 7, and an
   * empty result posts an empty list.
   */
  public void loadSubcontractors(int contractID) {
    Disposable subscription = getSubcontractorsListUseCase
        .fetchSubcontractors(contractID)
        .subscribeOn(schedulerProvider.backgroundScheduler())
        .map(
            it -> {
              List<Subcontractor> list = (List<Subcontractor>) it;
              // Presized to the source list because exactly one summary is added per
              // subcontractor.
              List summaries = new ArrayList<>(list.size());
              for (Subcontractor subcontractor : list) {
                summaries.add(new TripleKey(subcontractor.getId().intValue(),
                    subcontractor.getName(), contractID));
              }
              return summaries;
            }
        )
        .subscribe(
            summaries -> this.subcontractorsLiveData.postValue(summaries),
            throwable -> timber.log.Timber.e((Throwable) throwable)
        );

    disposables.add(subscription);
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Cancels outstanding loads so they cannot post to LiveData after the ViewModel is gone. A
    // CompositeDisposable that has been disposed also disposes anything added to it later.
    disposables.dispose();
  }
}
