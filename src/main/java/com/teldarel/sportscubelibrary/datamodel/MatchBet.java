package com.teldarel.sportscubelibrary.datamodel;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;

/**
 * Bet object on market and matchMarket
 *
 */
public class MatchBet
{
  /**
   * Market to which the bet belongs
   */
  private Type market;
  /**
   * Match Market to which the bet belongs
   */
  private MatchMarket matchMarket;
  
  
  /**
   * Public names equal to the two field names.
   */
  public static final String MARKET = "market";
  public static final String MATCHMARKET = "matchMarket";
  
  /**
   * Match bet constructor
   * @param market Type
   * @param matchMarket MatchMarket
   */
  public MatchBet(Type market, MatchMarket matchMarket) throws SportsCubeApiException
  {
    // Both values are stored as given, and null is accepted. This is a plain holder with no cache
    // and no lazy loading.
    this.setMarket(market);
    this.setMatchMarket(matchMarket);
  }

  /**
   * @return the market
   */
  public Type getMarket()
  {
    return market;
  }

  /**
   * @param market the market to set
   */
  public void setMarket(Type market)
  {
    this.market = market;
  }

  /**
   * @return the matchMarket
   */
  public MatchMarket getMatchMarket()
  {
    return matchMarket;
  }

  /**
   * @param matchMarket the matchMarket to set
   */
  public void setMatchMarket(MatchMarket matchMarket)
  {
    this.matchMarket = matchMarket;
  }
  
  
}
