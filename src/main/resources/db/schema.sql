-- The tables and columns the program's SQL uses (MySQL dialect, run on MariaDB at every start).
SELECT 1;
