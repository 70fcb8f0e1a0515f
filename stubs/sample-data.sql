-- Stand-in data for the database stand-in: the MariaDB accounts, the program's users, a few
-- countries and states, and sample shipments to process.
create user 'clerk'@'%' identified by 'clerk-pass';
create user 'trainee'@'%' identified by 'trainee-pass';
create user 'efcapp'@'%' identified by 'efcapp';
grant all on efc.* to 'clerk'@'%', 'trainee'@'%', 'efcapp'@'%';

insert into users values ("clerk", 3), ("trainee", 1);

insert into ctry_c values ("US", "USA", "NYC", "United States"), ("DE", "DEU", "FRA", "Germany"),
  ("FR", "FRA", "CDG", "France"), ("GB", "GBR", "LHR", "United Kingdom");

insert into state_c values ("US", "NY", "New York", "C"), ("US", "FL", "Florida", "C"),
  ("US", "CA", "California", "C"), ("US", "PR", "Puerto Rico", "T");

insert into custdef values (100, "4711", "Acme Exports", "12 Harbor Rd", "", "Jamaica", "NY", "11434",
  "United States", "J. Doe", "718-555-0101");

insert into profiles (serial_key, ibc_bill_num, cust_key, tp1_man_dest, terms, consignee1, final_dest, con_city)
  values (1, "70000001", 100, "DPD", "P", "Hans Muster", "FRA", "Frankfurt"),
         (2, "70000002", 100, "CHR", "P", "Marie Dupont", "CDG", "Paris");
insert into profiles_d values
  (1, "Documents", 1, 20.00, "NYC", 2.50, "Contract papers", "Muster GmbH", "Zeil 10", "", "HE, 60313", "069-555-0102", "DPD", "ENV"),
  (2, "Samples", 1, 80.00, "NYC", 1.20, "Fabric samples", "Dupont SARL", "5 Rue de Rivoli", "", "IDF, 75001", "01-55-55-01-03", "CHR", "BOX");
