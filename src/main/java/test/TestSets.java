/*
 * Enumerates present/absent assignments of independent probability items to find how likely each
 * pattern of sets holding at least one present item is. main runs probabilities, which collects
 * the distinct items and lets enumerate recurse through them with two shared vectors of present
 * and absent items. Each leaf's probability is added into a map keyed by a string with one
 * character per set. The keys are then sorted and printed with their probabilities, their sum and
 * the elapsed time. calculate separately prints closed-form products for three items.
 */
package test;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TestSets
{
  private DecimalFormat df = new DecimalFormat("0.00000");

  private void calculate()
  {
    double p1 = 0.25;
    double p2 = 0.08;
    double p3 = 0.01;

    // A factor such as 1 - (1 - p1) * (1 - p2) is the chance that at least one of p1 or p2 occurs.
    double myNT1NT2 = (1 - p1) * (1 - p2) * (1 - p2) * (1 - p3);
    double myT1NT2 = (1 - (1 - p1) * (1 - p2)) * (1 - p2) * (1 - p3);
    double myNT1T2 = (1 - p1) * (1 - p2) * (1 - (1 - p2) * (1 - p3));
    double myT1T2 = (1 - (1 - p1) * (1 - p2)) * (1 - (1 - p2) * (1 - p3));

    double NT1NT2 = (1 - p1) * (1 - p2) * (1 - p3);
    double NT1T2 = (1 - p1) * (1 - p2) * p3;
    double T1NT2 = p1 * (1 - p2) * (1 - p3);
    double T1T2 = 1 - (1 - p1) * (1 - p2) - (1 - p2) * (1 - p3) + (1 - p1) * (1 - p2) * (1 - p3);

    System.out.println(myNT1NT2);
    System.out.println(myNT1T2);
    System.out.println(myT1NT2);
    System.out.println(myT1T2);
    // Printing the total of each group of four shows how close it comes to 1.
    System.out.println(myNT1NT2 + myNT1T2 + myT1NT2 + myT1T2);

    System.out.println();

    System.out.println(NT1NT2);
    System.out.println(NT1T2);
    System.out.println(T1NT2);
    System.out.println(T1T2);
    System.out.println(NT1NT2 + NT1T2 + T1NT2 + T1T2);

    System.out.println();

    System.out.println(p1 * p2 * (1 - p3) +
      (1 - p1) * p2 * (1 - p3) +
      p1 * (1 - p2) * p3 +
      (1 - p1) * p2 * p3 +
      p1 * p2 * p3);

    System.out.println();
  }

  /**
   * contains uses ProbabilityItem's inherited equals, so duplicates are found by identity; an item
   * shared by several sets, such as p6, is listed once.
   */
  private Vector<ProbabilityItem> getItems(ProbabilityItem[][] sets)
  {
    Vector<ProbabilityItem> items = new Vector<ProbabilityItem>();
    for(int s = 0; s < sets.length; s++)
      for(int i = 0; i < sets[s].length; i++)
        if(!items.contains(sets[s][i]))
          items.addElement(sets[s][i]);
    return items;
  }

  private boolean containsPositive(ProbabilityItem[] set, 
    Vector<ProbabilityItem> positiveItems)
  {
    for(int i = 0; i < set.length; i++)
      if(positiveItems.contains(set[i]))
        return true;

    return false;
  }

  /**
   * Multiplies p for each item when positive, else 1 - p; an empty vector gives 1.
   */
  private double calculateProbability(Vector<ProbabilityItem> items,
    boolean positive, boolean output)
  {
    double probability = 1;
    for(int i = 0; i < items.size(); i++)
    {
      if(output)
        System.out.print(items.elementAt(i).name + " ");
      probability *= positive ? items.elementAt(i).probability : 1 - items.elementAt(i).probability;
    }
    return probability;
  }

  private void enumerate(ProbabilityItem[][] sets,
    HashMap<String, Double> setsProbability, 
    Vector<ProbabilityItem> items,
    Vector<ProbabilityItem> positiveItems,
    Vector<ProbabilityItem> negativeItems)
  {
    // Every item has been placed in exactly one of the two vectors, so this leaf's probability is
    // final.
    if(items.size() <= 0)
    {
      boolean output = false;
      if(output)
        System.out.print("P: ");
      double probability = calculateProbability(positiveItems, true, output);
      if(output)
        System.out.print("N: ");
      probability *= calculateProbability(negativeItems, false, output);
      if(output)
        System.out.println(df.format(probability));

      // One character per set, in the order of sets: "1" if the set holds any positive item, e.g.
      // p1 alone positive gives "10000".
      StringBuffer sb = new StringBuffer();
      for(int s = 0; s < sets.length; s++)
        sb.append(containsPositive(sets[s], positiveItems) ? "1" : "0");
      String key = sb.toString();

      // Different assignments with the same pattern add up, so the map ends with one total per
      // pattern.
      Double currentProbabilityObject = setsProbability.get(key);
      double currentProbability = currentProbabilityObject == null ?
        probability : 
        currentProbabilityObject.doubleValue() + probability;

      setsProbability.put(key, currentProbability);
      return;
    }

    // The item is taken off the front and put back at the end, so the caller's items vector is
    // unchanged after the call.
    ProbabilityItem item = items.remove(0);
    positiveItems.addElement(item);
    // prune branches whose positive part is already improbable
    if(calculateProbability(positiveItems, true, false) > 0.01) 
      enumerate(sets, setsProbability, 
        items, positiveItems, negativeItems);
    positiveItems.remove(item);

    // The absent branch is never pruned.
    negativeItems.addElement(item);
    enumerate(sets, setsProbability, items, positiveItems, negativeItems);
    negativeItems.remove(item);
    items.insertElementAt(item, 0);
  }

  private void probabilities()
  {
    long startTime = System.currentTimeMillis();

    ProbabilityItem p1 = new ProbabilityItem("p1", 0.25);
    ProbabilityItem p2 = new ProbabilityItem("p2", 0.08);
    ProbabilityItem p3 = new ProbabilityItem("p3", 0.01);
    ProbabilityItem p4 = new ProbabilityItem("p4", 0.01);
    ProbabilityItem p5 = new ProbabilityItem("p5", 0.1);
    ProbabilityItem p6 = new ProbabilityItem("p6", 0.03);
    ProbabilityItem p7 = new ProbabilityItem("p7", 0.12);

    ProbabilityItem sets[][] =
      {{p1, p2, p6},
       {p2, p3},
       {p4, p6},
       {p3, p6, p7},
       {p5, p7}};

    Vector<ProbabilityItem> items = getItems(sets);

    HashMap<String, Double> setsProbability = new HashMap<String, Double>(); 
    enumerate(sets, setsProbability, items, new Vector<ProbabilityItem>(), new Vector<ProbabilityItem>());

    System.out.println();
    Vector<String> keys = new Vector<String>();
    Iterator<String> i = setsProbability.keySet().iterator();
    while(i.hasNext())
      keys.add(i.next());
    // Sorting orders the patterns lexicographically, from "00000" upward.
    Collections.sort(keys);

    double probabilitySum = 0;
    for(int k = 0; k < keys.size(); k++)
    {
      String key = keys.elementAt(k);
      double probability = setsProbability.get(key).doubleValue();
      probabilitySum += probability;
      System.out.println(key + " " + df.format(probability));
    }
    // Pruned branches are missing from the map, so this sum shows how much probability was kept.
    System.out.println("Probability sum: " + probabilitySum);
    System.out.println();

    System.out.println("Time: " + (System.currentTimeMillis() - startTime));
  }

  public static void main(String[] args)
  {
    TestSets ts = new TestSets();
    ts.probabilities();
  }

  /**
   * Each item holds a display name and its independent probability of being present.
   */
  class ProbabilityItem
  {
    String name;
    double probability;

    public ProbabilityItem(String name, double probability)
    {
      this.name = name;
      this.probability = probability;
    }
  }
}
