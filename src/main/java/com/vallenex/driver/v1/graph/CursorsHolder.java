package com.vallenex.driver.v1.graph;

import com.vallenex.driver.v1.StatementResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The class that adds support for storing cursor nodes during tx execution.
 *
 */
public class CursorsHolder {
    /**
     * Results are kept in insertion order.
     */
    private final List<StatementResult> results = new ArrayList<>();

    public void add(StatementResult statementResult) {
        // A null result is rejected with NullPointerException.
        Objects.requireNonNull(statementResult);
        results.add(statementResult);
    }

    public void clear() {
        // Drains each held result by reading all its records with list(), then lets them go.
        results.stream().forEach(c->c.list());
        results.clear();
    }
}
