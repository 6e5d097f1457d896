/*
 * Keeps an analytics service's conditional user properties for one origin in step with a list of
 * experiment maps. setReplacementExperiments converts the maps to ExperimentConfig objects and
 * then compares them with the stored properties by name. Stored properties missing from the new
 * list are cleared, and experiments not yet stored are added, evicting the oldest stored entries
 * whenever the service's limit is reached. The limit is read once and then cached, and each call
 * fetches the service from the provider again.
 */
package app.experiments;

import android.content.Context;

import components.AnalyticsServiceProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import analytics.AnalyticsService;
import analytics.AnalyticsService.UserProperty;

public class ExperimentManager {
    private final AnalyticsServiceProvider<AnalyticsService> analyticsProvider;
    private final String origin;
    /**
     * Stays null until the first getMaxEntries call and keeps the service's limit for this origin
     * after that.
     */
    private Integer cachedMaxEntries;

    public ExperimentManager(final Context context, final AnalyticsServiceProvider<AnalyticsService> analyticsProvider, final String origin) {
        this.analyticsProvider = analyticsProvider;
        this.origin = origin;
        this.cachedMaxEntries = null;
    }

    private void registerProperty(final UserProperty property) {
        analyticsProvider.get().setConditionalUserProperty(property);
    }

    // Adds the experiments, dropping the oldest stored properties while the limit is reached.
    private void addExperiments(final List<ExperimentConfig> experiments) {
        // The head of the deque is treated as oldest, in the order the service returned the
        // properties. Example: with a limit of 3 and [a,b,c] stored, adding d clears a and leaves
        // [b,c,d].
        final Deque<UserProperty> properties = new ArrayDeque<>(fetchUserProperties());
        final int maxEntries = getMaxEntries();
        for (final ExperimentConfig experiment : experiments) {
            while (properties.size() >= maxEntries) {
                clearProperty(properties.pollFirst().name);
            }
            final UserProperty newProperty = experiment.toUserProperty(origin);
            registerProperty(newProperty);
            // New properties go to the tail, so a later experiment in the same batch can evict an
            // earlier one only after every older property has been evicted.
            properties.offer(newProperty);
        }
    }

    /**
     * If fromMap throws on any map, the exception propagates before replaceExperiments runs, so a
     * bad list leaves the stored properties unchanged.
     */
    private static List<ExperimentConfig> toExperiments(final List<Map<String, String>> experiments) throws AnalyticsException {
        final List<ExperimentConfig> retVal = new ArrayList<>();
        for (final Map<String, String> experiment : experiments)
            retVal.add(ExperimentConfig.fromMap(experiment));
        return retVal;
    }

    private List<UserProperty> fetchUserProperties() {
        return analyticsProvider.get().getConditionalUserProperties(origin, "");
    }

    /**
     * Keeps the experiments whose id is not in the set, in their input order; replaceExperiments
     * uses it to drop experiments that are already stored.
     */
    private ArrayList<ExperimentConfig> excludeExperimentsNamed(final List<ExperimentConfig> experiments, final Set<String> experimentsToExclude) {
        final ArrayList<ExperimentConfig> propertiesToAdd = new ArrayList<>();
        for (final ExperimentConfig property : experiments)
            if (!experimentsToExclude.contains(property.getExperimentId()))
                propertiesToAdd.add(property);
        return propertiesToAdd;
    }

    /**
     * Keeps the properties whose name is not in the set, which are exactly the stored ones that
     * the new list no longer names.
     */
    private ArrayList<UserProperty> excludePropertiesNamed(final List<UserProperty> fromProperties, final Set<String> propertiesToExclude) {
        final ArrayList<UserProperty> propertiesToRemove = new ArrayList<>();
        for (final UserProperty property : fromProperties)
            if (!propertiesToExclude.contains(property.name))
                propertiesToRemove.add(property);
        return propertiesToRemove;
    }

    // The limit is queried once and cached afterwards.
    private int getMaxEntries() {
        if (cachedMaxEntries == null)
            cachedMaxEntries = analyticsProvider.get().getMaxUserProperties(origin);
        return cachedMaxEntries;
    }

    private void clearProperty(final String name) {
        // Clears by name alone and passes null for the two other arguments.
        analyticsProvider.get().clearConditionalUserProperty(name, null, null);
    }

    private void clearProperties(final Collection<UserProperty> properties) {
        for (final UserProperty property : properties)
            clearProperty(property.name);
    }

    // Clears stored properties missing from the new list and adds experiments not yet stored.
    private void replaceExperiments(final List<ExperimentConfig> experiments) throws AnalyticsException {
        // An empty replacement list clears every stored property for this origin.
        if (experiments.isEmpty()) {
            clearAll();
            return;
        }
        final Set<String> namesToCheck = new HashSet<>();
        for (final ExperimentConfig experiment : experiments)
            namesToCheck.add(experiment.getExperimentId());
        final List<UserProperty> currentProperties = fetchUserProperties();
        final Set<String> currentPropertyNames = new HashSet<>();
        for (final UserProperty property : currentProperties)
            currentPropertyNames.add(property.name);
        // Example: stored {a,b} and new {b,c} remove [a] and add [c], while b stays stored
        // untouched.
        final ArrayList<UserProperty> propertiesToRemove = excludePropertiesNamed(currentProperties, namesToCheck);
        final ArrayList<ExperimentConfig> propertiesToAdd = excludeExperimentsNamed(experiments, currentPropertyNames);
        // Clearing first frees slots, and addExperiments fetches the stored properties again, so
        // it sees the smaller set and evicts less.
        clearProperties(propertiesToRemove);
        addExperiments(propertiesToAdd);
    }

    private void checkAvailable() throws AnalyticsException {
        // Checks only that the provider currently returns a service; later methods call get()
        // again rather than keeping this result.
        if (analyticsProvider.get() == null)
            throw new AnalyticsException("The Analytics SDK is not available. Please check that the Analytics SDK is included in your app dependencies.");
    }

    public void clearAll() throws AnalyticsException {
        checkAvailable();
        clearProperties(fetchUserProperties());
    }

    public void setReplacementExperiments(final List<Map<String, String>> replacementExperiments) throws AnalyticsException {
        checkAvailable();
        // The null check comes after the availability check, so a missing SDK is reported before a
        // null list.
        if (replacementExperiments == null)
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        replaceExperiments(toExperiments(replacementExperiments));
    }
}
